package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that transforms each received value and emits the result to its [collector].
 * A non-null order also navigates to the order confirmation screen.
 */
internal class SubmitOrderWithPaymentResultCollector(
  val collector: FlowCollector<CheckoutAction>,
  val presenter: CheckoutPresenter,
) : FlowCollector<OrderDetails?> {
  override suspend fun emit(value: OrderDetails?) {
    val event =
      if (value != null) {
        // Navigation is requested before the action is emitted, so it still happens if the
        // downstream emit throws or is cancelled.
        presenter.navigator.navigate(EvdeMexRoute.OrderConfirmation)
        CheckoutAction.SubmissionComplete(null)
      } else {
        // A null order is reported as a cancelled payment.
        CheckoutAction.PaymentCancelled(null)
      }
    collector.emit(event)
  }
}
