/*
 * Applies the order-history filter to every list from the upstream flow, giving exactly one
 * filtered list per input list.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OrderHistoryFlow(
    private val upstream: Flow<List<OrderDetails>>
) : Flow<List<OrderDetails>> {
    override suspend fun collect(collector: FlowCollector<List<OrderDetails>>) {
        upstream.collect(OrderHistoryCollector(collector))
    }
}
