package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each results change to a snapshot list of product details.
internal class SetupProductDetailsFlow(
    private val flow: Flow<ResultsChange<EvdeMexProductDetail>>,
) : Flow<List<EvdeMexProductDetail>> {
    override suspend fun collect(collector: FlowCollector<List<EvdeMexProductDetail>>) {
        // The copy runs on the collector's context because there is no flowOn here.
        flow.collect { collector.emit(it.list.toList()) }
    }
}
