/*
 * Returns the first product whose id equals the product id of a successful order result, or null
 * when none matches.
 */
package com.jalrovio.android.module.evdemex.data

internal class ProductMatchFinder {
    suspend operator fun invoke(
        orderResult: Result<OrderDetails>?,
        products: List<EvdeMexProduct>
    ): EvdeMexProduct? = orderResult
        ?.getOrNull()
        ?.orderItem
        ?.productId
        .let { productId -> products.firstOrNull { it.id == productId } }
}
