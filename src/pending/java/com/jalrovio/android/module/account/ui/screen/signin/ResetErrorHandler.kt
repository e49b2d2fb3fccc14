package com.jalrovio.android.module.account.ui.screen.signin

private class ResetErrorHandler(
    private val presenter: SignInScreenPresenter
) : () -> Unit {
    /**
     * Holds only the presenter; every call sends ResetError, repeats included.
     */
    override fun invoke() = presenter.trigger(SignInScreenAction.ResetError)
}
