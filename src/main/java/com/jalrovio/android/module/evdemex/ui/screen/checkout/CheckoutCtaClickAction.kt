/*
 * Wraps a no-argument click callback that sends CtaClicked to the checkout presenter, which is
 * only taken from the Lazy when clicked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class CheckoutCtaClickAction(
    private val presenter: Lazy<CheckoutPresenter>
) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(CheckoutAction.CtaClicked)
    }
}
