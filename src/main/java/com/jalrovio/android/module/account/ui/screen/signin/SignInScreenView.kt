/*
 * Draws the email sign-in screen from the presenter's observed state. The screen shows an email
 * field, a sign-in button, a terms link, Google and Facebook buttons and, when the state holds an
 * error, a dismissible error banner. Controls never change the state themselves: each one gets a
 * handler built around the presenter, and the presenter's next emitted state recomposes the
 * screen. On first composition the screen reports an analytics event, and a prefilled email can
 * trigger a failed-passwordless action.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.account.ui.component.SocialLoginButton
import com.jalrovio.android.module.account.ui.screen.AccountScreenTemplateView
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.DividerWithText
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource

import org.koin.androidx.compose.getViewModel
import org.koin.androidx.compose.inject

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SignInScreenView(modifier: Modifier = Modifier, prefilledEmail: String? = null) {
    // Resolved through Koin with the account module's qualifier, so the same ViewModel instance
    // comes back on every recomposition.
    val presenter = getViewModel<SignInScreenPresenter>(qualifier = KOIN_QUALIFIER)
    val accountModule by inject<AccountModule>()
    // The initial value gives the first frame a full state before the LiveData emits; every
    // control below reads this one state.
    val signInState by presenter.state.observeAsState(initial = presenter.startingState())
    val context = LocalContext.current
    // The same annotated string is given both to the ClickableText and to its click handler, which
    // receives the character offset that was clicked.
    val termsText = annotatedStringResource(R.string.account_terms_and_conditiions)
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine below.
    val signInErrorText = stringResource(R.string.account_sign_in_code_error)

    // Keyed on Unit, so the screen event is reported once each time this composable enters
    // composition, not on recomposition.
    LaunchedEffect(Unit, block = { accountModule.moduleDelegate.trackScreen(AccountModule.AnalyticsEventType.SCREEN_AUTHENTICATION_MODAL) } )

    // A prefilled email without a stored address means the passwordless sign-in link failed
    LaunchedEffect(prefilledEmail) {
        // Keyed on the prefilled email, so the failure action fires once per prefilled email,
        // not on every recomposition or later change of the email field.
        if (prefilledEmail?.isNotEmpty() == true && signInState.emailAddress.isEmpty()) {
            // The localized error text is wrapped in an Exception so that the failure fits the
            // action's error parameter.
            presenter.trigger(action = SignInScreenAction.FailedPasswordless(emailAddress = prefilledEmail, error = Exception(signInErrorText)))
        }
    }

    AccountScreenTemplateView(
        title = stringResource(R.string.account_sign_in_title),
        subtitle = stringResource(R.string.account_sign_in_subtitle),
        modifier = modifier.resourceId("Sign In")
    ) {
        // The field shows only what the presenter emits, so typed text appears after
        // EmailChangedHandler passes it on and a new state arrives.
        TextField(
            textValue = signInState.emailAddress,
            onValueChange = com.jalrovio.android.module.account.ui.screen.signin.EmailChangedHandler(presenter),
            label = stringResource(R.string.account_email),
            modifier = Modifier
                .padding(vertical = 8.dp)
                .resourceId("Email")
        )
        // Enabled is governed by ctaEnabled while loading drives the spinner, so the two flags are
        // independent. The keyboard controller from the composition local may be null.
        PrimaryButton(
            text = stringResource(R.string.account_sign_in_cta),
            onClick = com.jalrovio.android.module.account.ui.screen.signin.EmailSignInClickHandler(LocalSoftwareKeyboardController.current, presenter),
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
            enabled = signInState.ctaEnabled,
            loading = signInState.loading
        )
        ClickableText(
            text = termsText,
            style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary),
            modifier = Modifier.resourceId("terms and conditions"),
            onClick = com.jalrovio.android.module.account.ui.screen.signin.OpenChromeTabHandler(context, termsText)
        )

        DividerWithText(text = stringResource(R.string.account_or), modifier = Modifier.padding(top = 24.dp, bottom = 24.dp))
        // Disabled while a sign-in is loading, so a second sign-in cannot start from this button
        // during one in flight.
        SocialLoginButton(
            text = stringResource(R.string.account_sign_in_google),
            onClick = GoogleSignInClickHandler(presenter),
            iconPainter = painterResource(R.drawable.ic_google),
            enabled = !signInState.loading
        )
        // Uses the same loading rule as the Google button.
        SocialLoginButton(
            text = stringResource(R.string.account_sign_in_facebook),
            onClick = FacebookSignInClickHandler(presenter),
            iconPainter = painterResource(R.drawable.ic_facebook),
            enabled = !signInState.loading
        )
        // The Spacer's weight takes the free height of the enclosing column, which pushes the
        // banner to the bottom of the screen.
        if (signInState.error != null) {
            Spacer(modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f))

            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .padding(bottom = 36.dp)
                    .background(color = TSXETheme.colors.surface2, shape = RoundedCornerShape(8.dp))
                    .padding(12.dp)
            ) {
                Image(
                    painter = painterResource(CommonR.drawable.ic_error_circle),
                    contentDescription = stringResource(CommonR.string.error),
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 8.dp),
                    colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                )
                // An EmailMissingException gets the email-required message, and any other error
                // gets the generic sign-in message. The weight lets the text fill the width
                // between the two icons.
                Text(
                    text = if (signInState.error is SignInScreenPresenter.EmailMissingException)
                        stringResource(R.string.account_sign_in_email_required)
                    else
                        stringResource(R.string.account_sign_in_error),
                    style = TSXETheme.typography.captionRegular,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .resourceId("Error Message")
                )
                // Tapping the close icon passes control to ResetErrorHandler. The banner goes away
                // only once the presenter emits a state whose error is null.
                Image(
                    painter = painterResource(CommonR.drawable.ic_close),
                    contentDescription = stringResource(R.string.account_close_error),
                    modifier = Modifier
                        .clickable(onClick = ResetErrorHandler(presenter))
                        .padding(start = 16.dp)
                        .size(24.dp)
                        .resourceId("Close Error"),
                    colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
                )
            }
        }
    }
}

/**
 * Composes the screen with default arguments, so prefilledEmail is null and the
 * passwordless-failure effect does nothing.
 */
@Composable
private fun Preview() {
    SignInScreenView()
}
