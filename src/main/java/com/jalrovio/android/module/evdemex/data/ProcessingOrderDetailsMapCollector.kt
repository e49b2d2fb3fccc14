/*
 * Forwards each list downstream with only processing orders, sorted by descending time.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ProcessingOrderDetailsMapCollector(
    private val collector: FlowCollector<List<OrderDetails>>
) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        // Orders without an estimatedAirTime sort by createdTimestamp instead, mixed in with the
        // others.
        collector.emit(
            value
                .filter { it.status == OrderDetails.Status.PROCESSING }
                .sortedByDescending { it.estimatedAirTime ?: it.createdTimestamp }
        )
    }
}
