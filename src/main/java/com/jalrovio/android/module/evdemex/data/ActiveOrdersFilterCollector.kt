/*
 * Wraps a downstream collector so that lists of order details reach it only when they hold at
 * least one entry.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class ActiveOrdersFilterCollector(
    private val collector: FlowCollector<List<OrderDetails>>
) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        // Empty lists are not passed on.
        if (value.isNotEmpty()) collector.emit(value)
    }
}
