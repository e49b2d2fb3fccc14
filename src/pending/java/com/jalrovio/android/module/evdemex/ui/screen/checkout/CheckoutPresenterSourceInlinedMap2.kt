package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
class CheckoutPresenterSourceInlinedMap2(
  val source: Flow<Any?>,
) : Flow<CheckoutAction.AvailableBundleTimeSlotsUpdated> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction.AvailableBundleTimeSlotsUpdated>) {
    // Every call collects source again through a fresh wrapper collector, and no state is kept
    // between collections.
    source.collect(CheckoutPresenterSourceInlinedMap2Collector(collector))
  }
}
