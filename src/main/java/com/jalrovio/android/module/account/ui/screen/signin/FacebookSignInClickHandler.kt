/*
 * Sends FacebookSignIn to the presenter each time this click callback runs.
 */
package com.jalrovio.android.module.account.ui.screen.signin

internal class FacebookSignInClickHandler(
    private val presenter: SignInScreenPresenter
) : () -> Unit {
    override fun invoke() = presenter.trigger(SignInScreenAction.FacebookSignIn)
}
