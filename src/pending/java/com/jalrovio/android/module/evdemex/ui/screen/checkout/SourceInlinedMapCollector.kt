package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

class SourceInlinedMapCollector<T>(
    private val collector: FlowCollector<CheckoutAction.AvailableTimeSlotsUpdated>,
) : FlowCollector<List<T>> {
    /**
     * Each slot list, even an empty one, is forwarded unchanged as one action.
     */
    override suspend fun emit(value: List<T>) {
        collector.emit(
            CheckoutAction.AvailableTimeSlotsUpdated(value)
        )
    }
}
