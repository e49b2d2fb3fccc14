/*
 * No-argument callback that sends DismissUploadProgressDialog to the checkout presenter each time
 * it is invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class DismissUploadProgressAction(
    private val presenter: Lazy<CheckoutPresenter>
) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(CheckoutAction.DismissUploadProgressDialog)
    }
}
