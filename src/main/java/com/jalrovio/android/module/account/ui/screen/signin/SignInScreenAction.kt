/*
 * Lists the actions the sign-in presenter accepts: user events sent by the handlers here, plus
 * results of sign-in attempts.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import com.jalrovio.android.module.common.mvi.Action

sealed class SignInScreenAction: Action {
    data class EmailChanged(val emailAddress: String): SignInScreenAction()
    object ResetError : SignInScreenAction()
    object GoogleSignIn: SignInScreenAction()
    object FacebookSignIn: SignInScreenAction()
    object EmailSignIn: SignInScreenAction()
    /**
     * A null error, the default, marks a request that did not fail.
     */
    data class PasswordlessRequested(val error: Throwable? = null): SignInScreenAction()
    data class FailedPasswordless(val emailAddress: String, val error: Throwable): SignInScreenAction()
    /**
     * Unlike PasswordlessRequested and SignInComplete, this action always requires an error.
     */
    data class SignInRetry(val error: Throwable): SignInScreenAction()
    data class SignInComplete(val error: Throwable? = null): SignInScreenAction()
}
