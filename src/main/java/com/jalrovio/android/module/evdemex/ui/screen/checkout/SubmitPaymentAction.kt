/*
 * Passes a Stripe PaymentSheet configuration unchanged to the checkout presenter inside a
 * SubmitPayment action. It builds no configuration itself.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.stripe.android.paymentsheet.PaymentSheet

internal class SubmitPaymentAction(
    private val presenter: Lazy<CheckoutPresenter>
) : (PaymentSheet.Configuration) -> Unit {
    override fun invoke(configuration: PaymentSheet.Configuration) {
        presenter.value.trigger(CheckoutAction.SubmitPayment(configuration))
    }
}
