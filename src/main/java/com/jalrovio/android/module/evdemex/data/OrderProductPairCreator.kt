/*
 * Bundles an order and a product into a Pair, with no checks.
 */
package com.jalrovio.android.module.evdemex.data

internal class OrderProductPairCreator {
    suspend operator fun invoke(order: Order, product: EvdeMexProduct) = Pair(order, product)
}
