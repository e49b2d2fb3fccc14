/*
 * Callback that sends DismissConversionError to the checkout presenter. It ignores its Boolean
 * argument, so true and false act alike.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class DismissConversionErrorAction(
    private val presenter: Lazy<CheckoutPresenter>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        presenter.value.trigger(CheckoutAction.DismissConversionError)
    }
}
