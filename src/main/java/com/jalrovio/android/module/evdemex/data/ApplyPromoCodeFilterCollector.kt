package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ApplyPromoCodeFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val promoCode: String?,
    repository: EvdeMexRepository,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not OrderDetails throws ClassCastException.
        val order = value as OrderDetails
        // Only presence is checked; the requested code's text is never compared.
        val promoCodeFoundInternally = order.promoCode != null

        // With a promo code, wait for an order that has one; without, wait for an order that has none
        val matched = promoCode?.let {
            promoCodeFoundInternally
        } ?: (promoCode == null && !promoCodeFoundInternally)

        if (matched) {
            collector.emit(value)
        }
    }
}
