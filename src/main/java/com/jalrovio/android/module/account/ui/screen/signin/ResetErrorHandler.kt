/*
 * Sends ResetError to the presenter each time this no-argument callback runs.
 */
package com.jalrovio.android.module.account.ui.screen.signin

internal class ResetErrorHandler(
    private val presenter: SignInScreenPresenter
) : () -> Unit {
    override fun invoke() = presenter.trigger(SignInScreenAction.ResetError)
}
