package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

class SourceBundleInlinedMapCollector<T>(
    private val collector: FlowCollector<CheckoutAction.AvailableBundleTimeSlotsUpdated>,
) : FlowCollector<List<T>> {
    /**
     * Each list, empty included, is forwarded unchanged as one AvailableBundleTimeSlotsUpdated
     * action.
     */
    override suspend fun emit(value: List<T>) {
        collector.emit(
            CheckoutAction.AvailableBundleTimeSlotsUpdated(value)
        )
    }
}
