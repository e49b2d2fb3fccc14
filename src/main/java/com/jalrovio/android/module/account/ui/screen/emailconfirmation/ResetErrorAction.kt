/*
 * Zero-argument callback that sends ResetError to the email confirmation presenter.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

private class ResetErrorAction(
    private val presenter: EmailConfirmationPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.trigger(EmailConfirmationAction.ResetError)
    }
}
