/*
 * Runs the sign-in screen. process starts side effects for each action, and reduce folds each
 * action into a new SignInScreenState. Facebook, Google and passwordless email sign-ins are
 * repository flows. Their results and failures are mapped into SignInComplete or
 * PasswordlessRequested actions. process then handles those actions again: it navigates to email
 * confirmation only after a passwordless request succeeds. It raises SignInRetry when an
 * AuthenticationException reports a missing permission.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import com.auth0.android.authentication.AuthenticationException
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.AUTH_PERMISSIONS_ERROR
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.MISSING_PERMISSION_CODE
import com.jalrovio.android.module.account.data.MISSING_PERMISSION_DESC
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The delegate is used here only to send analytics events after a successful SSO sign-in.
 */
class SignInScreenPresenter(
    val repository: AccountRepository,
    val navigator: Navigator,
    val delegate: AccountModule.Delegate,

    ) : Presenter<SignInScreenState, SignInScreenAction>() {

    override fun startingState(): SignInScreenState = SignInScreenState()

    override fun process(action: SignInScreenAction) {
        when (action) {
            SignInScreenAction.FacebookSignIn -> {
                // Only the Facebook call passes lastState.signInRetry to the repository. The
                // Google call uses the default for that parameter.
                collect(
                    repository.ssoSignIn(AccountRepository.SSOService.FACEBOOK, lastState.signInRetry)
                        .map {
                            delegate.trackEvent(AccountModule.AnalyticsEventType.EVENT_AUTHENTICATION_COMPLETE, "Facebook Auth")
                            SignInScreenAction.SignInComplete()
                        }
                        .catch {
                            // Any failure logs the repository out before it is reported. It
                            // arrives as a SignInComplete that carries the throwable, and reduce
                            // turns that into signedIn = false.
                            repository.logout()
                            emit(SignInScreenAction.SignInComplete(it))
                        }
                )
            }
            SignInScreenAction.GoogleSignIn -> {
                collect(
                    repository.ssoSignIn(AccountRepository.SSOService.GOOGLE)
                        .map {
                            delegate.trackEvent(AccountModule.AnalyticsEventType.EVENT_AUTHENTICATION_COMPLETE, "Google Auth")
                            SignInScreenAction.SignInComplete()
                        }
                        .catch {
                            repository.logout()
                            emit(SignInScreenAction.SignInComplete(it))
                        }
                )
            }
            SignInScreenAction.EmailSignIn -> {
                collect(
                    repository.passwordlessEmailLogin(lastState.emailAddress.trim())
                        .map {
                            SignInScreenAction.PasswordlessRequested()
                        }
                        .catch { emit(SignInScreenAction.PasswordlessRequested(it)) }
                )
            }
            is SignInScreenAction.PasswordlessRequested -> {
                // A failed request does not navigate. Its error reaches the screen only through
                // reduce, which stores it and sets signInPending false.
                if (action.error == null) {
                    navigator.navigate(AccountSignInRoute.EmailConfirmationScreen(lastState.emailAddress))
                }
            }
            is SignInScreenAction.SignInComplete -> {
                action.error
                    ?.let { error ->
                        if (error is AuthenticationException && error.getCode() == MISSING_PERMISSION_CODE && error.getDescription().contains(MISSING_PERMISSION_DESC)) {
                            // reduce stores this EmailMissingException as the error, sets
                            // signInRetry true and clears loading.
                            trigger(SignInScreenAction.SignInRetry(EmailMissingException()))
                        }
                    }
            }
            else -> Unit
        }
    }

    /**
     * Every branch returns a copy of lastState, and the when covers each action, so unlisted
     * fields carry over unchanged.
     */
    override fun reduce(lastState: SignInScreenState, action: SignInScreenAction): SignInScreenState =
        when (action) {
            is SignInScreenAction.EmailChanged -> lastState.copy(
                emailAddress = action.emailAddress,
                ctaEnabled = action.emailAddress.matches(".+@.+\\..+".toRegex()),
                signedIn = false,
                signInPending = false
            )
            // Disabling the CTA while loading keeps a second passwordless request from being
            // started from the button.
            SignInScreenAction.EmailSignIn -> lastState.copy(
                loading = true,
                signedIn = false,
                signInPending = false,
                signInRetry = false,
                error = null,
                ctaEnabled = false
            )
            SignInScreenAction.FacebookSignIn -> lastState.copy(
                loading = true,
                signedIn = false,
                signInRetry = false,
                error = null
            )
            SignInScreenAction.GoogleSignIn -> lastState.copy(
                loading = true,
                signedIn = false,
                signInRetry = false,
                error = null
            )
            is SignInScreenAction.SignInRetry -> lastState.copy(
                loading = false,
                signedIn = false,
                signInRetry = true,
                signInPending = false,
                error = action.error,
            )
            is SignInScreenAction.SignInComplete -> {
                // A cancelled or permission-filtered failure still leaves signedIn false, even
                // though its error is cleared below.
                val signedIn = action.error == null
                lastState.copy(
                    loading = false,
                    signedIn = signedIn,
                    signInPending = false,
                    // Cancelled sign-ins and permission errors are not shown as errors
                    error = when {
                        (action.error is AuthenticationException && action.error.isCanceled == true) -> null
                        // This is an exact match on the description, unlike the contains check in
                        // process. So a missing-permission error is cleared here only when its
                        // description equals AUTH_PERMISSIONS_ERROR.
                        action.error is AuthenticationException && action.error.getDescription().equals(AUTH_PERMISSIONS_ERROR) -> null
                        else -> action.error
                    }
                )
            }
            is SignInScreenAction.PasswordlessRequested -> lastState.copy(
                loading = false,
                signedIn = false,
                signInPending = action.error == null,
                error = action.error
            )
            is SignInScreenAction.FailedPasswordless -> lastState.copy(
                loading = false,
                signedIn = false,
                signInPending = false,
                emailAddress = action.emailAddress,
                ctaEnabled = action.emailAddress.matches(".+@.+\\..+".toRegex()),
                error = action.error,
            )
            // Only the error is cleared; loading, email and flags keep their values.
            SignInScreenAction.ResetError -> lastState.copy(
                error = null
            )
        }


    /**
     * This carries no message. It is used only as the error inside SignInRetry.
     */
    class EmailMissingException : Exception()
}
