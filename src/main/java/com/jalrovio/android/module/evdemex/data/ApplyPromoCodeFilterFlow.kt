/*
 * Wraps a flow of OrderDetails so collectors see only orders whose promo code presence matches
 * promoCode: a set promoCode requires one, null requires none.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ApplyPromoCodeFilterFlow(
    private val flow: Flow<OrderDetails>,
    private val promoCode: String?,
    private val repository: EvdeMexRepository,
) : Flow<OrderDetails> {
    override suspend fun collect(collector: FlowCollector<OrderDetails>) {
        flow.collect(ApplyPromoCodeFilterCollector(collector, promoCode, repository))
    }
}
