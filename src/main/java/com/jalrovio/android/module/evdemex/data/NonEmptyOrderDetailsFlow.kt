/*
 * Passes order-detail lists through unchanged but silently drops empty ones, so downstream code
 * can rely on each list having an element.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyOrderDetailsFlow(private val source: Flow<List<OrderDetails>>)
    : Flow<List<OrderDetails>> {

    override suspend fun collect(collector: FlowCollector<List<OrderDetails>>) {
        source.collect { if (it.isNotEmpty()) { collector.emit(it) } }
    }
}
