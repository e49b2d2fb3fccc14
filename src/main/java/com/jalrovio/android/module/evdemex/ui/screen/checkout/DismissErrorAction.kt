/*
 * Callback that sends DismissError to the checkout presenter, ignoring its Boolean argument, so
 * either value dismisses.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class DismissErrorAction(
    private val presenter: Lazy<CheckoutPresenter>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        presenter.value.trigger(CheckoutAction.DismissError)
    }
}
