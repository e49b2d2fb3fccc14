/*
 * Callback that triggers a ResendLink action on the presenter for the email it was built with.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

private class ResendLinkAction(
    private val presenter: EmailConfirmationPresenter,
    private val email: String
) : (Int) -> Unit {
    override fun invoke(msgId: Int) {
        presenter.trigger(EmailConfirmationAction.ResendLink(email))
    }
}
