package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SourceInlinedMapFlow<T>(
    private val flow: Flow<List<T>>,
) : Flow<CheckoutAction.AvailableTimeSlotsUpdated> {
    override suspend fun collect(collector: FlowCollector<CheckoutAction.AvailableTimeSlotsUpdated>) {
        // Every list from the source becomes one AvailableTimeSlotsUpdated, with no filtering or
        // deduplication here.
        flow.collect(SourceInlinedMapCollector(collector))
    }
}
