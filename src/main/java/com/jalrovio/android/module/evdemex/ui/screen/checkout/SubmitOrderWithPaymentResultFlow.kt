package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
internal class SubmitOrderWithPaymentResultFlow(
  val source: Flow<OrderDetails?>,
  val presenter: CheckoutPresenter,
) : Flow<CheckoutAction> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction>) {
    // The presenter is passed along so the collector can navigate on success. Every source value,
    // null included, yields exactly one action.
    source.collect(SubmitOrderWithPaymentResultCollector(collector, presenter))
  }
}
