package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
class CheckoutPresenterSubmitOrderWithoutPaymentInlinedMap1(
  val source: Flow<OrderDetails?>,
  val presenter: CheckoutPresenter,
) : Flow<CheckoutAction> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction>) {
    // Every source value, null included, produces exactly one action, and the presenter supplies
    // the navigator used on success.
    source.collect(CheckoutPresenterSubmitOrderWithoutPaymentInlinedMap1Collector(collector, presenter))
  }
}
