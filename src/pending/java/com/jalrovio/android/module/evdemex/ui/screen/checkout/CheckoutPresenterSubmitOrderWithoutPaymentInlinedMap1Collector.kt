package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that transforms each received value and emits the result to its [collector].
 * A non-null order also navigates to the order confirmation screen.
 */
class CheckoutPresenterSubmitOrderWithoutPaymentInlinedMap1Collector(
  val collector: FlowCollector<CheckoutAction>,
  val presenter: CheckoutPresenter,
) : FlowCollector<OrderDetails?> {
  override suspend fun emit(value: OrderDetails?) {
    val event =
      if (value != null) {
        // Navigation runs before the action is emitted, so a failing or cancelled downstream emit
        // does not undo it.
        presenter.navigator.navigate(EvdeMexRoute.OrderConfirmation)
        CheckoutAction.SubmissionComplete(null)
      } else {
        // A null result is also reported as PaymentCancelled on this path.
        CheckoutAction.PaymentCancelled(null)
      }
    collector.emit(event)
  }
}
