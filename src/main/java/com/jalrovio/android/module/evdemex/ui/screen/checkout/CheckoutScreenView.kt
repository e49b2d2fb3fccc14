package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.exception.RestException
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.component.AirTimeSectionComponent
import com.jalrovio.android.module.evdemex.ui.component.PackageScheduleSectionComponent
import com.jalrovio.android.module.evdemex.ui.component.TermsAndPrivacyAgreement
import com.jalrovio.android.module.evdemex.ui.component.checkout.CheckoutEmailAddressSectionView
import com.jalrovio.android.module.evdemex.ui.component.checkout.CheckoutYourFeatureSectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.SummarySectionView
import com.jalrovio.android.module.evdemex.utils.Track
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel

@Composable
internal fun CheckoutScreenView() {
    val module: EvdeMexModule by inject()
    val repository = inject<EvdeMexRepository>()
    // Both flows start as null until the repository emits, so the UI must handle a missing product
    // and missing groups.
    val currentProduct by repository.value.currentProduct().collectAsState(initial = null)
    val currentProductTimeSlotGroups by repository.value.currentProductTimeSlotGroups().collectAsState(initial = null)

    val presenter = lazyOf(getViewModel<CheckoutPresenter>(qualifier = KOIN_QUALIFIER))
    // The starting state is the initial value, so state.value is never null before the LiveData
    // first emits.
    val state = presenter.value.state.observeAsState(presenter.value.startingState())
    val navigator = inject<Navigator>(KOIN_QUALIFIER)

    val scrollState = rememberScrollState()
    // Kept with remember, not rememberSaveable, so the toast flag is lost when this composable
    // leaves composition or the activity is recreated.
    val shouldShowPromoToast = remember { mutableStateOf(false) }

    // selectedAirTimeGroup is the first group whose timeSlots contain the selected air time. It is
    // null while the groups are unloaded or when none matches, and listOfNotNull then passes only
    // the product. Nothing is tracked until the product flow has emitted a non-null value.
    currentProduct?.let { product ->
        val selectedAirTimeGroup = currentProductTimeSlotGroups?.firstOrNull { state.value.selectedAirTime in it.timeSlots }
        Track(
            type = EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_ORDER_REVIEW,
            *listOfNotNull(product, selectedAirTimeGroup).toTypedArray(),
        )
    }

    // Runs again whenever previousPromoCode changes or the promo code switches between null and
    // set. The toast shows only for a new order where a promo code appeared and none was there
    // before, so replacing one code with another shows nothing.
    LaunchedEffect(key1 = state.value.previousPromoCode, key2 = state.value.promoCode == null) {
        if (!state.value.modifyingOrder && state.value.previousPromoCode == null && state.value.promoCode != null) {
            shouldShowPromoToast.value = true
        }
    }
    // The key is the whole condition as a Boolean, so the effect reruns only when it flips, not on
    // every recomposition while the requested and remote time slot ids differ. The effect also
    // runs on first composition and when the key flips back to false, so the same condition is
    // checked again inside before triggering.
    LaunchedEffect(
        key1 = !state.value.modifyingOrder &&
            state.value.activeOrder?.requestedTimeSlot?.id != state.value.activeOrder?.remoteOrderDetails?.timeSlot?.id
    ) {
        if (!state.value.modifyingOrder &&
            state.value.activeOrder?.requestedTimeSlot?.id != state.value.activeOrder?.remoteOrderDetails?.timeSlot?.id
        ) {
            presenter.value.trigger(CheckoutAction.CheckIfOrderUpToDate)
        }
    }
    FullSheet(
        onClose = { navigator.value.navigateBack() },
        modifier = Modifier.fillMaxSize(),
    ) {
        // The Box lets the payment sheet, dialogs and toasts draw over the scrolling content, and
        // lets the toasts align to its bottom centre.
        Box {
            Column {
                Text(
                    text = if (state.value.modifyingOrder) {
                        stringResource(R.string.evdemex_checkout_update_order_title)
                    } else {
                        stringResource(R.string.evdemex_checkout_title)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(16.dp)
                        .resourceId("screenTitle"),
                    style = TSXETheme.typography.subtitleSemiBold,
                )
                Divider()
                // Only this inner column scrolls, so the title and divider stay fixed above it.
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .padding(top = 10.dp),
                ) {
                    CheckoutYourFeatureSectionView(
                        order = state.value.activeOrder,
                        uploadProgress = state.value.uploadProgress,
                        uploadError = state.value.uploadError,
                        showReUpload = state.value.modifyingOrder,
                        retryUpload = { presenter.value.trigger(CheckoutAction.RetryUpload) },
                        subtitle = currentProduct?.shortDescription,
                    )
                    // This inline banner is only informational. The retry is started through the
                    // feature section's onClick.
                    if (state.value.uploadError != null) {
                        Row(
                            modifier = Modifier
                                .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                                .fillMaxWidth()
                                .background(
                                    color = TSXETheme.colors.accentPinkDeem,
                                    shape = RoundedCornerShape(6.dp),
                                )
                                .padding(8.dp),
                        ) {
                            Image(
                                painter = painterResource(CommonR.drawable.ic_error_circle),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .size(16.dp),
                                colorFilter = ColorFilter.tint(
                                    color = TSXETheme.colors.persistentError,
                                ),
                            )
                            Text(
                                text = stringResource(R.string.evdemex_checkout_upload_failed_message),
                                modifier = Modifier.resourceId("uploadErrorMessage"),
                                style = TSXETheme.typography.captionRegular,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .padding(horizontal = 16.dp),
                    ) {
                        // Bundle time slots get the package schedule section, and every other slot
                        // type gets the single air-time section. Missing package details are shown
                        // as empty strings.
                        if (state.value.activeOrder?.requestedTimeSlot?.type == TimeSlot.ProductSkuType.BUNDLE) {
                            PackageScheduleSectionComponent(
                                isDisabled = state.value.selectedAirTimeBecameUnavailable,
                                packageSchedule = state.value.activeOrder?.timeSlotPackageDetails?.schedule ?: "",
                                bundleDescription = state.value.activeOrder?.timeSlotPackageDetails?.productBundleDescription ?: "",
                                onAirTimeClick = {
                                    if (state.value.modifyingOrder) {
                                        // When modifying an order without a remote order number,
                                        // the click does nothing.
                                        state.value.activeOrder?.remoteOrderDetails?.orderId?.let {
                                            navigator.value.navigate(EvdeMexRoute.Schedule(modifyOrderId = it))
                                        }
                                    } else {
                                        ScheduleNavigationHandler(state, navigator).invoke()
                                    }
                                },
                            )
                        } else {
                            // The air-time change click is ignored while currentProduct is still
                            // null.
                            AirTimeSectionComponent(
                                currentTimeSlot = state.value.selectedAirTime,
                                isCurrentTimeSlotDisabled = state.value.selectedAirTimeBecameUnavailable,
                                isCurrentTimeSlotAvailable = state.value.airTimesAvailable,
                                hasModifyAirTimeButton = true,
                                product = currentProduct,
                                showFallbackProduct = {
                                    presenter.value.trigger(CheckoutAction.FallbackProductSelected(currentProduct?.fallbackProductId))
                                },
                            )
                        }
                    }
                    SummarySectionView(
                        subtotal = state.value.priceSubtotal,
                        taxesAndFees = state.value.priceTaxesAndFees,
                        total = state.value.priceTotal,
                        promoCode = state.value.promoCode,
                        discount = state.value.discount,
                        showPromo = state.value.modifyingOrder,
                        paymentType = state.value.activeOrder?.remoteOrderDetails?.paymentType,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            end = 16.dp,
                        ),
                        sectionModifier = Modifier.padding(
                            horizontal = 16.dp,
                        ),
                        isFlashing = state.value.orderUpdateLoading,
                        onRemovePromo = PromoCodeNavigationHandler(navigator),
                    )
                    // The email address, marketing opt-in and terms are collected only for a new
                    // order, never when modifying one.
                    if (!state.value.modifyingOrder) {
                        CheckoutEmailAddressSectionView(
                            account = state.value.account,
                            email = state.value.emailAddress,
                            changeEmailAddress = { emailAddress ->
                                presenter.value.trigger(CheckoutAction.ChangeEmailAddress(emailAddress))
                            },
                            invalidEmail = state.value.invalidEmailAddress,
                            content = {
                                EmailSubscriptionRowContent(state, presenter)
                            },
                        )
                        // The terms checkbox is hidden only when an agreement exists and is
                        // acknowledged. A null agreement still shows it, with null text.
                        if (state.value.legalAgreement?.acknowledged != true) {
                            TermsAndPrivacyAgreement(
                                html = state.value.legalAgreement?.text,
                                checkPolicy = { presenter.value.trigger(CheckoutAction.CheckPolicy) },
                                checked = state.value.policyChecked,
                                errorText = if (state.value.policyNotAccepted) {
                                    stringResource(R.string.evdemex_checkout_terms_error)
                                } else {
                                    null
                                },
                            )
                        }
                    }
                    // Label priority: modifying an order wins even when the total is 0. Otherwise
                    // a non-zero total gets the regular label and a total of exactly 0 gets the
                    // zero-cost label.
                    PrimaryButton(
                        onClick = { presenter.value.trigger(CheckoutAction.CtaClicked) },
                        text = when {
                            state.value.modifyingOrder -> {
                                stringResource(R.string.evdemex_checkout_update_order_cta)
                            }
                            state.value.priceTotal != 0 -> {
                                stringResource(R.string.evdemex_checkout_cta)
                            }
                            else -> {
                                stringResource(R.string.evdemex_checkout_cta_zero_cost)
                            }
                        },
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 22.dp,
                            end = 16.dp,
                            bottom = 56.dp,
                        ),
                        enabled = state.value.ctaEnabled,
                        loading = state.value.loading,
                    )
                }
            }
            if (state.value.showPaymentSheet) {
                // The order id may be null here if the active order has no remote details yet.
                PaymentSheetView(
                    state.value.activeOrder?.remoteOrderDetails?.orderId,
                    state.value.paymentClientSecret,
                    module.getGooglePayEnvironment(),
                    SubmitPaymentAction(presenter),
                )
            }
            if (state.value.showUploadProgressDialog) {
                ProgressDialog(
                    when {
                        state.value.uploadError != null -> {
                            stringResource(R.string.evdemex_checkout_upload_progress_dialog_title_failed)
                        }
                        state.value.uploadComplete -> {
                            stringResource(R.string.evdemex_checkout_upload_progress_dialog_title_success)
                        }
                        else -> {
                            stringResource(R.string.evdemex_checkout_upload_progress_dialog_title_uploading)
                        }
                    },
                    stringResource(R.string.evdemex_checkout_upload_progress_dialog_message),
                    state.value.uploadProgress,
                    state.value.uploadComplete,
                    state.value.uploadError,
                ) {
                    presenter.value.trigger(CheckoutAction.DismissUploadProgressDialog)
                }
            }
            // Dismissing only resets the local flag. The promo state in the presenter is
            // unchanged, so the toast returns only when the effect above fires again.
            ToastView(
                shouldShowPromoToast.value,
                CommonR.drawable.ic_confirmation_circle,
                stringResource(R.string.evdemex_checkout_promo_code_toast_text),
                Modifier.align(Alignment.BottomCenter),
                { shouldShowPromoToast.value = false },
            )
            // The 429 check falls back to uploadError only when error is null. A non-null error
            // always takes precedence, even if the upload failed with 429.
            val error = state.value.error ?: state.value.uploadError
            // HTTP 429 is shown as a toast instead of the error dialog
            val tooManyRequests = (error as? RestException)?.responseCode == 429
            // The dialog needs a non-null state error, so an upload error alone never opens it. An
            // upload error still shows in the banner and progress dialog, and as the 429 toast
            // when its code is 429.
            if (state.value.error != null && !tooManyRequests) {
                AlertDialog(
                    { presenter.value.trigger(CheckoutAction.DismissError) },
                    title = stringResource(
                        if (state.value.error is UpdateOrderException) {
                            R.string.evdemex_checkout_error_update_order_title
                        } else {
                            R.string.evdemex_checkout_error_title
                        }
                    ),
                    message = stringResource(
                        if (state.value.error is UpdateOrderException) {
                            R.string.evdemex_checkout_error_update_order_message
                        } else {
                            R.string.evdemex_checkout_error_message
                        }
                    ),
                )
            }
            // Shown in place of the generic dialog when the response code is 429.
            ErrorToastView(
                tooManyRequests,
                Modifier.align(Alignment.BottomCenter),
                stringResource(CommonR.string.generic_error_429_with_retry_later),
            )
            // Confirming the conversion error leaves checkout entirely, while dismissing keeps the
            // user on this screen.
            if (state.value.showConversionError) {
                AlertDialog(
                    { presenter.value.trigger(CheckoutAction.DismissConversionError) },
                    Modifier.align(Alignment.BottomCenter),
                    stringResource(R.string.evdemex_checkout_conversion_error_title),
                    stringResource(R.string.evdemex_checkout_conversion_error_message),
                    stringResource(R.string.evdemex_checkout_cversion_error_cta),
                ) {
                    navigator.value.navigateBack()
                }
            }
        }
    }
}
