/*
 * Renders the challenge submission sheet from a single state object supplied by a Koin-provided
 * SubmissionPresenter, and sends every user interaction back to it as a SubmissionAction through
 * trigger. Data flows one way: the presenter publishes state as LiveData, the composable observes
 * it and recomposes, and callbacks dispatch actions rather than changing state locally. A column
 * holds the feature, email, policy and submit sections. Upload progress, error toast and
 * conversion error overlays sit above it. Back navigation goes straight to the injected Navigator
 * instead of through the presenter.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.component.TermsAndPrivacyAgreement
import com.jalrovio.android.module.evdemex.ui.component.checkout.CheckoutEmailAddressSectionView
import com.jalrovio.android.module.evdemex.ui.component.checkout.CheckoutYourFeatureSectionView
import com.jalrovio.android.module.evdemex.ui.screen.checkout.ProgressDialog
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel

@Composable
fun SubmissionScreenView() {
    val presenter = getViewModel<SubmissionPresenter>(qualifier = KOIN_QUALIFIER)
    // observeAsState needs a value before the LiveData first emits, so startingState() is shown
    // until then; every later emission replaces state and recomposes the screen.
    val state by presenter.state.observeAsState(presenter.startingState())
    // inject gives a lazy delegate, so the Navigator is resolved on first use inside a callback
    // rather than during composition.
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)

    // Closing the sheet only navigates back; no action reaches the presenter, so any in-flight
    // upload or submit state is left as it is.
    FullSheet(
        onClose = { navigator.navigateBack() },
        modifier = Modifier.fillMaxSize(),
        ) {
        // The Box stacks its children, so the progress dialog, toast and conversion alert declared
        // after the Column are drawn over the form and can align to the bottom.
        Box(modifier = Modifier.fillMaxSize()) {
            Column {
                Text(
                    text = stringResource(id = R.string.evdemex_challenge_checkout_title),
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .padding(all = 16.dp),
                    style = TSXETheme.typography.subtitleSemiBold
                )
                Divider()
                // Upload progress, error and retry belong to this section, and retrying is done
                // only by sending RetryUpload to the presenter.
                CheckoutYourFeatureSectionView(
                    order = state.activeOrder,
                    uploadProgress = state.uploadProgress,
                    uploadError = state.uploadError,
                    retryUpload = { presenter.trigger(SubmissionAction.RetryUpload) },
                    title = stringResource(id = R.string.evdemex_challenge_checkout_your_feature_title),
                    subtitle = state.product?.previewSubtitle
                )
                CheckoutEmailAddressSectionView(
                    account = state.account,
                    email = state.emailAddress,
                    changeEmailAddress = { presenter.trigger(SubmissionAction.ChangeEmailAddress(it)) },
                    invalidEmail = state.invalidEmailAddress,
                    title = stringResource(id = R.string.evdemex_challenge_checkout_email_title)
                ) {}
                // errorText is non-null only when policyNotAccepted is true: true passes takeIf
                // and maps to the terms error string, while false becomes null and no error is
                // shown.
                TermsAndPrivacyAgreement(
                    html = null,
                    checkPolicy = { presenter.trigger(SubmissionAction.CheckPolicy) },
                    checked = state.policyChecked,
                    errorText = state.policyNotAccepted.takeIf { notAccepted ->
                        notAccepted
                    }?.let {
                        stringResource(id = R.string.evdemex_checkout_terms_error)
                    }
                )
                // The keyboard controller is a composition local, so it is read here during
                // composition and captured by the click lambda. It may be null, which the safe
                // call tolerates.
                val keyboardController = LocalSoftwareKeyboardController.current
                // Hiding the keyboard before Submit means it is closed whenever the presenter
                // reacts. The button's enabled and loading flags come only from state.
                PrimaryButton(
                    onClick = {
                        keyboardController?.hide()
                        presenter.trigger(SubmissionAction.Submit)
                    },
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 22.dp, bottom = 56.dp),
                    text = stringResource(id = R.string.evdemex_challenge_checkout_cta),
                    enabled = state.ctaEnabled,
                    loading = state.loading
                )
            }
            // The title checks the error first, then completion. For example, uploadError set
            // while uploadComplete is true still shows the failed title, and only when neither
            // holds does it show the uploading title.
            if (state.showUploadProgressDialog) {
                ProgressDialog(
                    title = when {
                        state.uploadError != null -> stringResource(id = R.string.evdemex_checkout_upload_progress_dialog_title_failed)
                        state.uploadComplete -> stringResource(id = R.string.evdemex_checkout_upload_progress_dialog_title_success)
                        else -> stringResource(id = R.string.evdemex_checkout_upload_progress_dialog_title_uploading)
                    },
                    description = stringResource(id = R.string.evdemex_checkout_upload_progress_dialog_message),
                    progress = state.uploadProgress,
                    complete = state.uploadComplete,
                    error = state.uploadError,
                    close = { presenter.trigger(SubmissionAction.DismissUploadProgressDialog) }
                )
            }
            // The toast stays visible as long as state.error is non-null. Hiding it depends on the
            // presenter clearing error after DismissError.
            ErrorToastView(
                visible = state.error != null,
                onClick = { presenter.trigger(SubmissionAction.DismissError) },
                modifier = Modifier.align(alignment = Alignment.BottomCenter)
            )
            // Dismissing the alert sends DismissConversionError to the presenter, whereas its
            // button navigates back directly without any action.
            if (state.showConversionError) {
                AlertDialog(
                    showDialog = { presenter.trigger(SubmissionAction.DismissConversionError) },
                    modifier = Modifier.align(alignment = Alignment.BottomCenter),
                    title = stringResource(id = R.string.evdemex_checkout_conversion_error_title),
                    message = stringResource(id = R.string.evdemex_checkout_conversion_error_message),
                    buttonText = stringResource(id = R.string.evdemex_checkout_cversion_error_cta),
                    onButtonClick = { navigator.navigateBack() }
                )
            }
        }
    }
}
