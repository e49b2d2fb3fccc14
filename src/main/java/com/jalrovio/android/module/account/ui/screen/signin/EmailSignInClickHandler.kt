/*
 * On the email sign-in tap, hides the soft keyboard and then sends EmailSignIn to the presenter.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class EmailSignInClickHandler(
    private val controller: SoftwareKeyboardController?,
    private val presenter: SignInScreenPresenter
) : () -> Unit {
    override fun invoke() {
        // When the controller is null, hiding is skipped but the action still fires.
        controller?.hide()
        presenter.trigger(SignInScreenAction.EmailSignIn)
    }
}
