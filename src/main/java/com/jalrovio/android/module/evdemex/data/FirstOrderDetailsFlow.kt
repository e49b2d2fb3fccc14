/*
 * Turns each emitted list of order details into its first element. An empty list makes first()
 * throw, which ends collection.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstOrderDetailsFlow(private val source: Flow<List<OrderDetails>>)
    : Flow<OrderDetails> {

    override suspend fun collect(collector: FlowCollector<OrderDetails>) {
        source.collect { collector.emit(it.first()) }
    }
}
