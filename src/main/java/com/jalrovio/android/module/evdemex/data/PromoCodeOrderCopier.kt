/*
 * Returns a copy of an order with userGeneratedContentId set to the promo code.
 */
package com.jalrovio.android.module.evdemex.data

internal class PromoCodeOrderCopier(
    private val promoCode: String,
) {
    operator fun invoke(order: Order): Order =
        order.copy(userGeneratedContentId = promoCode)
}
