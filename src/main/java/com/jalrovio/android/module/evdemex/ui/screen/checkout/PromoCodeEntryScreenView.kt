/*
 * Renders a checkout screen for typing, applying and removing a promo code. PromoCodeEntryScreen
 * is stateless and reacts only to its parameters and callbacks, while PromoCodeEntryScreenView
 * binds it to a presenter. The binding reads the presenter's LiveData state, maps it onto those
 * parameters, and turns user input into PromoCodeAction triggers. A feature flag decides whether
 * an applied code can be removed. When state reports complete, the screen hides the keyboard and
 * navigates back; an HTTP 429 error shows a rate-limit toast rather than the invalid-code message.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.exception.RestException
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexRemovePromoCode
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel
import com.jalrovio.android.module.common.R as CommonR

/**
 * Draws the whole screen from its arguments and only reports user actions through the callbacks.
 * An applied code takes priority over the typed text, and loading locks both the field and the
 * button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PromoCodeEntryScreen(
    promoCode: String,
    appliedPromoCode: String?,
    invalid: Boolean,
    buttonEnabled: Boolean,
    loading: Boolean,
    removeEnabled: Boolean,
    complete: Boolean,
    onPromoCodeChanged: (String) -> Unit,
    onApplyClicked: () -> Unit,
    onRemoveClicked: () -> Unit,
    onBackClicked: () -> Unit,
    error: Throwable? = null,
) {
    // Remembered so the same requester survives recomposition; the effect below must target the
    // instance attached to the text field.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)

    // trigger the keyboard when the screen is first displayed IF there's no promo code already applied
    LaunchedEffect(appliedPromoCode == null) {
        // The key is a Boolean, so the effect reruns only when the applied state flips. For
        // example, after a removal sets appliedPromoCode back to null, the field regains focus.
        if (appliedPromoCode == null) {
            focusRequester.requestFocus()
        }
    }

    // Reruns on every change of complete but acts only on true. The keyboard is hidden before
    // leaving, so it does not stay open over the previous screen.
    LaunchedEffect(complete) {
        if (complete) {
            // The keyboard controller is nullable, so hiding is skipped when none is available.
            keyboard?.hide()
            navigator.navigateBack()
        }
    }

    // The field is locked while it displays an already applied code or while a request is in
    // flight.
    val promoCodeFieldDisabled = appliedPromoCode != null || loading
    val buttonDisabled = loading || !buttonEnabled
    // The safe cast makes any non-RestException or null error yield false. For example,
    // RestException(429) gives true, while a RestException with 400 gives false.
    val showRateLimitMessage = (error as? RestException)?.responseCode == 429

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(TSXETheme.colors.surface1)
                .resourceId(tag = "Promo Code Entry Screen")
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
            ) {
                // Because size comes before clickable and padding, the tap area is the full 48dp
                // square while the icon draws in the inner 24dp.
                Image(
                    painter = painterResource(CommonR.drawable.ic_arrow_left),
                    contentDescription = stringResource(R.string.evdemex_content_description_up),
                    modifier = Modifier
                        .resourceId(tag = "backButton")
                        .align(Alignment.CenterStart)
                        .size(48.dp)
                        .clickable {
                            // Hides the keyboard before delegating, since the callback may
                            // navigate away.
                            keyboard?.hide()
                            onBackClicked()
                        }
                        .padding(12.dp)
                )
                Text(
                    text = stringResource(R.string.evdemex_promo_code_entry_title),
                    modifier = Modifier
                        .align(Alignment.Center),
                    style = TSXETheme.typography.subtitleSemiBold
                )
            }
            Divider()
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize()
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(top = 9.dp, bottom = 14.dp)
                ) {
                    Text(
                        text = stringResource(R.string.evdemex_promo_code_entry_header),
                        style = TSXETheme.typography.subtitleSemiBold
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 14.dp)
                ) {
                    // With applied "ABC" and typed "", the field shows "ABC". Edits still go to
                    // onPromoCodeChanged, but the field is disabled in that case.
                    TextField(
                        textValue = appliedPromoCode ?: promoCode,
                        onValueChange = onPromoCodeChanged,
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .testTag("Promo Code"),
                        label = stringResource(R.string.evdemex_promo_code_entry_hint),
                        errorMessage = if (invalid) {
                            // The error text appears only when invalid is true; the rate-limit
                            // case is surfaced by the toast instead.
                            stringResource(R.string.evdemex_promo_code_invalid)
                        } else null,
                        enabled = !promoCodeFieldDisabled
                    )
                }
                Row(modifier = Modifier.fillMaxWidth()) {

                    // Remove appears only when a code is applied and removal is enabled. With a
                    // code applied but removal off, Apply is shown next to the locked field.
                    if (appliedPromoCode != null && removeEnabled) {
                        SecondaryButton(
                            enabled = !buttonDisabled,
                            loading = loading,
                            onClick = onRemoveClicked,
                            text = stringResource(R.string.evdemex_promo_code_entry_cta_remove)
                        )
                    } else {
                        PrimaryButton(
                            enabled = !buttonDisabled,
                            loading = loading,
                            onClick = onApplyClicked,
                            text = stringResource(R.string.evdemex_promo_code_entry_cta_apply)
                        )
                    }
                }
            }
        }
        // Always composed and toggled through visible, aligned over the bottom of the content
        // rather than pushing it.
        ErrorToastView(
            visible = showRateLimitMessage,
            modifier = Modifier.align(Alignment.BottomCenter),
            text = stringResource(id = CommonR.string.generic_error_429_with_retry_later)
        )
    }
}

/**
 * Uses a 429 error with invalid false, so the preview shows the rate-limit toast without a field
 * error.
 */
@Preview
@Composable
fun PromoCodeEntryScreenPreview() {
    TSXETheme {
        PromoCodeEntryScreen(
            promoCode = "FREEFRIES_AND_COKE",
            appliedPromoCode = null,
            invalid = false,
            buttonEnabled = true,
            loading = false,
            onPromoCodeChanged = {},
            onApplyClicked = {},
            onRemoveClicked = {},
            removeEnabled = false,
            complete = false,
            onBackClicked = {},
            error = RestException(responseCode = 429)
        )
    }
}

@Composable
internal fun PromoCodeEntryScreenView() {
    // lazyOf wraps a value that is already obtained, so getViewModel runs immediately on
    // composition; the delegate only reads it.
    val presenter: PromoCodeEntryPresenter by lazyOf(getViewModel(qualifier = KOIN_QUALIFIER))
    // Supplying startingState as the initial value gives the first frame a full state before the
    // LiveData emits.
    val state = presenter.state.observeAsState(initial = presenter.startingState())
    // Back navigation goes straight to the navigator and does not pass through the presenter.
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    val featureFlags: FeatureFlagManager by inject(qualifier = KOIN_QUALIFIER)

    // invalid is true for any error except a 429. A 400 marks the field invalid, while a 429 only
    // shows the toast. The removal flag is read again on each recomposition.
    PromoCodeEntryScreen(
        promoCode = state.value.promoCode,
        appliedPromoCode = state.value.appliedPromoCode,
        invalid = state.value.error != null && (state.value.error as? RestException) ?.responseCode != 429,
        buttonEnabled = state.value.buttonEnabled,
        loading = state.value.loading,
        removeEnabled = featureFlags.currentFlags().featureFlagFactory
            .flag(EvdeMexRemovePromoCode::class).enabled,
        complete = state.value.complete,
        error = state.value.error,
        onPromoCodeChanged = { presenter.trigger(PromoCodeAction.PromoCodeEntered(it)) },
        onApplyClicked = { presenter.trigger(PromoCodeAction.ApplyClicked) },
        onRemoveClicked = { presenter.trigger(PromoCodeAction.RemoveClicked) },
        onBackClicked = { navigator.navigateBack() }
    )
}
