/*
 * Wraps an order-list flow so collectors receive, for every upstream list, a successful Result of
 * its first order.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OrderResultFlow(
    private val upstream: Flow<List<OrderDetails>>
) : Flow<Result<OrderDetails?>?> {
    override suspend fun collect(collector: FlowCollector<Result<OrderDetails?>?>) {
        upstream.collect(OrderResultCollector(collector))
    }
}
