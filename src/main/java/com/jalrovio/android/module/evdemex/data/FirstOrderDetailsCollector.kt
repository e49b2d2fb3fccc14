package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * Only the head of each list is emitted. The rest are dropped.
 */
class FirstOrderDetailsCollector(
    private val collector: FlowCollector<OrderDetails>
) : FlowCollector<List<OrderDetails>> {
    /**
     * An empty list throws NoSuchElementException and ends the collection.
     */
    override suspend fun emit(value: List<OrderDetails>) {
        collector.emit(value.first()) // Find first or fail. This should be called after ActiveOrdersFilter so this should always succeed.
    }
}
