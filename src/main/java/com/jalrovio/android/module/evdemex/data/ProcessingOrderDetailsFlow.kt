/*
 * Wraps a flow of order details lists so that each list goes through
 * ProcessingOrderDetailsMapCollector before reaching the downstream collector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProcessingOrderDetailsFlow(private val flow: Flow<List<OrderDetails>>) :
    Flow<List<OrderDetails>> {
    override suspend fun collect(collector: FlowCollector<List<OrderDetails>>) = flow.collect(
        ProcessingOrderDetailsMapCollector(collector)
    )
}
