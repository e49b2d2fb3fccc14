package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstOrderDetailsFlow(private val flow: Flow<List<OrderDetails>>) : Flow<OrderDetails> {
    override suspend fun collect(collector: FlowCollector<OrderDetails>) {
        flow.collect(FirstOrderDetailsCollector(collector))
    }
}
