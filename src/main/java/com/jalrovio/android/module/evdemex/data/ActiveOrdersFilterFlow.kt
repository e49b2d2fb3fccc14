/*
 * Wraps a flow of order lists so that each collection passes through ActiveOrdersFilterCollector,
 * which keeps empty lists from reaching downstream.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveOrdersFilterFlow(private val flow: Flow<List<OrderDetails>>) : Flow<List<OrderDetails>> {
    override suspend fun collect(collector: FlowCollector<List<OrderDetails>>) {
        flow.collect(ActiveOrdersFilterCollector(collector))
    }
}
