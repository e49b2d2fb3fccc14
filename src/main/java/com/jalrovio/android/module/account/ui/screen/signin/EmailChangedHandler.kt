/*
 * Turns each email text change into an EmailChanged action sent to the presenter.
 */
package com.jalrovio.android.module.account.ui.screen.signin

internal class EmailChangedHandler(
    private val presenter: SignInScreenPresenter
) : (String) -> Unit {
    override fun invoke(emailAddress: String) = presenter.trigger(SignInScreenAction.EmailChanged(emailAddress))
}
