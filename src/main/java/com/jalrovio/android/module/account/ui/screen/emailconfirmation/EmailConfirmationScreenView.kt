/*
 * Shows the email confirmation screen: it tells the user a message was sent to the given address
 * and offers a button that opens the device's email app. A Koin-provided presenter supplies state
 * as LiveData, and each change recomposes the resend area and the error banner. The resend link,
 * the disabled link with a spinner, or the "resent" note appears depending on the state's resent
 * and loading flags. A local flag, set only when no email app can be launched, shows an alert
 * dialog drawn after the screen template.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import android.content.ActivityNotFoundException
import android.content.Intent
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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.account.ui.screen.AccountScreenTemplateView
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import org.koin.androidx.compose.getViewModel

@Composable
fun EmailConfirmationScreenView(emailAddress: String) {
    // Resolved through Koin with the account module's qualifier; the ViewModel owner keeps the
    // same presenter across recompositions.
    val presenter: EmailConfirmationPresenter = getViewModel(qualifier = KOIN_QUALIFIER)
    // The presenter's starting state is used until the LiveData emits, so state is never null
    // during the first composition.
    val state by presenter.state.observeAsState(presenter.startingState())
    val context = LocalContext.current
    // The flag survives recomposition through remember but is not saved across configuration
    // changes.
    val showDialog = remember {
        mutableStateOf(false)
    }
    AccountScreenTemplateView(
        title = AnnotatedString(stringResource(R.string.account_email_confirmation_title, "")),
        subtitle = annotatedStringResource(R.string.account_email_confirmation_subtitle, null, emailAddress),
        modifier = Modifier.resourceId("Email Confirmation"),
        footer = {},
        content = {
            PrimaryButton(
                text = stringResource(R.string.account_email_confirmation_cta),
                onClick = {
                    // Opens the device's email app; shows a dialog when none is available
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        // ACTION_MAIN with CATEGORY_APP_EMAIL launches an email app's main screen
                        // rather than a compose-message screen, so nothing about the address is
                        // passed along.
                        addCategory(Intent.CATEGORY_APP_EMAIL)
                        // The new-task flag lets startActivity work from a LocalContext that is
                        // not an Activity, and the email app opens in its own task.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    try {
                        // Throws ActivityNotFoundException when no installed app handles the email
                        // category, which the catch turns into the dialog.
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        showDialog.value = true
                    }
                },
                modifier = Modifier.padding(
                    top = 16.dp,
                    bottom = 12.dp
                )
            )
            if (state.resent) {
                // The resent flag is checked first, so it wins over loading: with resent true and
                // loading true, only this confirmation text shows.
                Text(
                    text = stringResource(R.string.account_passwordless_resent_confirmation),
                    modifier = Modifier
                        .padding(bottom = 24.dp)
                        .align(Alignment.CenterHorizontally)
                        .resourceId("sent"),
                    style = TSXETheme.typography.captionRegular
                )
            } else if (!state.loading) {
                // Reached only when the email has not been resent and no request is loading, so
                // the link can be tapped only while idle.
                val resendEmailText = annotatedStringResource(id = R.string.account_resend_email)
                // The tapped character offset is ignored, so a tap anywhere on the text sends the
                // email again.
                ClickableText(
                    text = resendEmailText,
                    style = TSXETheme.typography.captionRegular.plus(TextStyle()),
                    modifier = Modifier
                        .padding(bottom = 24.dp)
                        .align(Alignment.CenterHorizontally)
                        .resourceId("send again"),
                    onClick = {
                        presenter.sendVerificationEmail(emailAddress)
                    }
                )
            } else {
                // During loading the same text is drawn greyed and not clickable, with the same
                // "send again" resource id as the active link.
                Text(
                    text = annotatedStringResource(id = R.string.account_resend_email),
                    color = TSXETheme.colors.textIconDisabled,
                    style = TSXETheme.typography.captionRegular,
                    modifier = Modifier
                        .padding(bottom = 24.dp)
                        .align(Alignment.CenterHorizontally)
                        .resourceId("send again")
                )
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 28.dp)
                        .resourceId("-loading"),
                    color = TSXETheme.colors.primaryLight,
                    strokeWidth = 4.dp
                )
            }
            if (state.error != null) {
                // Inside the content column, the weighted spacer takes the leftover height and
                // pushes the error banner to the bottom.
                Spacer(modifier = Modifier.fillMaxHeight().weight(1f))
                // The first padding is an outer bottom margin outside the rounded background; the
                // second padding insets the icon and text by 12dp inside it.
                Row(
                    modifier = Modifier
                        .padding(bottom = 36.dp)
                        .background(TSXETheme.colors.surface2, RoundedCornerShape(8.dp))
                        .padding(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                        contentDescription = stringResource(com.jalrovio.android.module.common.R.string.error),
                        modifier = Modifier
                            .size(24.dp)
                            .padding(end = 8.dp),
                        colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                    )
                    // When the error has no message, the generic send-error string is shown
                    // instead.
                    Text(
                        text = state.error?.message ?: stringResource(R.string.account_passwordless_send_error),
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .resourceId("Error Message"),
                        style = TSXETheme.typography.captionRegular
                    )
                    // clickable comes before padding, so the 16dp start padding is part of the
                    // area that dismisses the error through the presenter.
                    Image(
                        painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_close),
                        contentDescription = stringResource(R.string.account_close_error),
                        modifier = Modifier
                            .clickable { presenter.dismissError() }
                            .padding(start = 16.dp)
                            .size(24.dp),
                        colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
                    )
                }
            }
        }
    )

    // Drawn outside the template and shown only after an email-app launch fails; the dialog writes
    // its visibility back through the lambda.
    if (showDialog.value) {
        AlertDialog(
            showDialog = { showDialog.value = it },
            title = stringResource(R.string.account_no_email_app_error_title),
            message = stringResource(R.string.account_no_email_app_error_message)
        )
    }
}
