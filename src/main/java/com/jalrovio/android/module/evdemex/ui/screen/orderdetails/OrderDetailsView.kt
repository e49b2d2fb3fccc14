/*
 * Builds the order details screen. Each needed service is resolved from Koin with KOIN_QUALIFIER.
 * The order, product and account are collected as Compose state, and small remembered flags drive
 * the copy toast, the feedback modal and the pause tracking. Effects keyed on those flags write
 * the order ID to the clipboard and reset the flag, and a lifecycle observer stays attached only
 * while the owner is unchanged. Bundle orders are handed whole to PackageOrderDetailsView. Other
 * orders pick a cancelled or an active summary from the status progress, then stack the shared
 * sections. In the active summary, a modification row appears whenever a cutoff exists, and its
 * content depends on whether the cutoff is still ahead of the clock.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import com.jalrovio.android.module.evdemex.ui.screen.details.history.displayRejectionReasons
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import org.koin.androidx.compose.inject
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.extensions.modificationCutoff
import com.jalrovio.android.module.evdemex.ui.utils.formatAirDateLong
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotString
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotStringByMinute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.jalrovio.android.module.common.ui.component.CloseButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.ui.component.SupportView
import com.jalrovio.android.module.evdemex.ui.component.share
import com.jalrovio.android.module.evdemex.ui.component.sections.PaymentMethodSectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.SummarySectionView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.history.DirectionsView
import com.jalrovio.android.module.evdemex.ui.utils.isBundleOrder

/**
 * A sealed interface with no members of its own; it only namespaces the enum so callers can write
 * OrderDetailsView.ModificationSuccessType next to the screen function of the same name.
 */
sealed interface OrderDetailsView {

    /**
     * The screen below only checks whether a value was passed, to show the initial toast; the
     * toast text is the same for all three constants.
     */
    enum class ModificationSuccessType {
        CONTENT_UPDATED, TIME_UPDATED, BOTH_UPDATED
    }

}

/**
 * Shows the summary for a cancelled or rejected order: an explanation box with a
 * create-new-feature button, then a two-column grid of order ID and creation date and time.
 */
@Composable
fun CancelledOrderDetailsDisplay(
	details: OrderDetails?,
	showFeedbackModal: () -> Unit,
	createNewFeature: () -> Unit,
	isConfirmed: Boolean,
	copyOrderIdToClipBoard: (String) -> Unit
) {
	Column(modifier = Modifier.fillMaxWidth()) {
		val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
		val context = LocalContext.current
		// Progress is derived from the possibly null details and the injected clock; the branch
		// below depends only on its subtype.
		val progress = details.toStatusBarProgress(clock)
		// Rejections and air-time cancellations get a clickable explanation with links
		if (progress is StatusBarProgress.REJECTED || (progress is StatusBarProgress.CANCELLED && progress.airTimeIssue)) {
			Column(
				modifier = Modifier
					.padding(top = 10.dp, bottom = 20.dp)
					.background(TSXETheme.colors.surface1, RoundedCornerShape(8.dp))
					.border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(8.dp))
					.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
			) {
				// In this branch progress is either REJECTED or CANCELLED with airTimeIssue set,
				// so when airTimeIssue is false the cast to REJECTED on the next line cannot fail.
				val airTimeIssue = (progress as? StatusBarProgress.CANCELLED)?.airTimeIssue == true
				val text = if (airTimeIssue) annotatedStringResource(R.string.evdemex_order_history_progress_cancelled_rejected_explanation_order_details)
				else displayRejectionReasons((progress as StatusBarProgress.REJECTED).reasons)
				ClickableText(
					text = text,
					modifier = Modifier.resourceId("Rejection Explanation"),
					onClick = fun(offset: Int) {
						// The tap offset is looked up against the "URL" annotations; a link whose
						// item is exactly "." opens feedback, and any other tap, including one
						// with no annotation where link is null, goes to openChromeTab with the
						// offset and whole text.
						val link = text.getStringAnnotations("URL", offset, offset).firstOrNull()?.item
						if (link == ".") {
							showFeedbackModal.invoke()
						} else {
							openChromeTab(
								context,
								offset,
								text
							)
						}
					},
					style = TSXETheme.typography.captionRegular
				)
				PrimaryButton(
					createNewFeature,
					modifier = Modifier.padding(top = 8.dp),
					text = stringResource(id = R.string.evdemex_order_history_progress_cancelled_create_new_feature),
					ButtonSize.SMALL
				)
			}
		} else {
			// Plain cancellations without an air-time issue get a static explanation instead of
			// clickable links, but the same create-new-feature button.
			Column(
				modifier = Modifier
					.padding(top = 10.dp, bottom = 20.dp)
					.background(TSXETheme.colors.surface1, RoundedCornerShape(8.dp))
					.border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(8.dp))
					.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
			) {
				Text(
					text = stringResource(id = R.string.evdemex_order_details_cancelled_explanation),
					modifier = Modifier.resourceId("Cancellation Explanation"),
					style = TSXETheme.typography.captionRegular
				)
				PrimaryButton(
					createNewFeature,
					modifier = Modifier.padding(top = 8.dp),
					text = stringResource(id = R.string.evdemex_order_history_progress_cancelled_create_new_feature),
					ButtonSize.SMALL
				)
			}
		}
		// Labels and values sit in separate columns, so rows only line up because matching entries
		// carry the same 4 dp bottom padding; change one side and the other must follow.
		Row(horizontalArrangement = Arrangement.Start) {
			Column {
				Text(
					text = stringResource(id = R.string.evdemex_checkout_order_details_order_id),
					modifier = Modifier
						.padding(end = 6.dp, bottom = 4.dp)
						.resourceId("Order ID Title"),
					style = TSXETheme.typography.captionSemiBold.copy(
						color = TSXETheme.colors.textIconSecondary
					)
				)
				Text(
					text = stringResource(id = R.string.evdemex_checkout_order_details_date_and_time),
					modifier = Modifier
						.padding(end = 6.dp)
						.resourceId("Air Time Title"),
					style = TSXETheme.typography.captionSemiBold.copy(
						color = TSXETheme.colors.textIconSecondary
					)
				)
			}
			Column {
				Row(horizontalArrangement = Arrangement.Start) {
					Text(
						text = details?.orderId ?: "",
						modifier = Modifier
							.padding(end = 4.dp, bottom = 4.dp)
							.resourceId("Order ID"),
						style = TSXETheme.typography.captionSemiBold
					)
					// When isConfirmed is true the copy icon becomes a confirmation circle; the
					// screen passes its feedbackConfirmed flag here.
					val copyIcon = if (isConfirmed) {
						painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle)
					} else {
						painterResource(id = R.drawable.ic_copy)
					}
					Image(
						painter = copyIcon,
						contentDescription = null,
						modifier = Modifier
							.size(16.dp)
							.clickable {
								// A tap does nothing while details or its orderId is null.
								details?.orderId?.let{
									copyOrderIdToClipBoard(it)
								}
							},
					)
				}
				Row(horizontalArrangement = Arrangement.Start) {
					// The offset is the New York offset in effect at the order's timestamp;
					// under -04:00, a timestamp of 17:00Z shows as 13:00 (ET).
					val time = details?.createdTimestamp?.atZoneSameInstant(
						ZoneId.of("America/New_York")
					)?.toOffsetDateTime()
					Text(
						text = Formatting.formatAirDate(time),
						modifier = Modifier.resourceId("Air Date"),
						style = TSXETheme.typography.captionSemiBold
					)
					Text(
						text = Formatting.formatAirTime(time) + " (ET)",
						modifier = Modifier
							.padding(start = 8.dp)
							.resourceId("Air Time"),
						style = TSXETheme.typography.captionSemiBold
					)
				}
			}
		}
	}
}

/**
 * Shows the active order's ID, time, date and feature name in a label and value grid, followed by
 * a modification row when the order has a cutoff. The expression body runs inside with(TSXETheme),
 * so bare typography and colors resolve to theme members.
 */
@Composable
fun OrderDetailsDisplay(
    repository: EvdeMexRepository,
    navigator: Navigator,
    clock: Clock,
    orderDetails: OrderDetails?,
    product: EvdeMexProduct,
    statusBarProgress: StatusBarProgress?,
    showConfirmation: Boolean,
    onOrderIdClick: (String) -> Unit,
    onModify: () -> Unit
) =
    with(TSXETheme) {

        Row(
            modifier =
            Modifier,
            horizontalArrangement = Arrangement.Start,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    modifier =
                    Modifier.padding(end = 6.dp, bottom = 4.dp)
                        .resourceId("Order ID Title"),
                    text = stringResource(R.string.evdemex_checkout_order_details_order_id),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )

                Text(
                    modifier =
                    Modifier.padding(end = 6.dp)
                        .resourceId("Air Time Title"),
                    text = stringResource(R.string.evdemex_checkout_order_details_time),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )


                Text(
                    modifier =
                    Modifier.padding(end = 6.dp, top = 4.dp, bottom = 4.dp)
                        .resourceId("Air Date Title"),
                    text = stringResource(R.string.evdemex_checkout_order_details_date),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )

                Text(
                    modifier =
                    Modifier.padding(end = 6.dp)
                        .resourceId("Feature Number Title"),
                    text = stringResource(R.string.evdemex_checkout_order_details_feature),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )
            }

            // Value column; its paddings mirror the label column, for example 4 dp below the ID
            // and 4 dp above and below the date, so each value stays level with its label.
            Column(
                verticalArrangement = Arrangement.Top,
            ) {

                // The whole ID row, text and icon, is the click target, and it only calls
                // onOrderIdClick when orderId is non-null.
                Row(
                    modifier =
                    Modifier.clickable(
                        onClick = {
                            orderDetails?.orderId?.run { onOrderIdClick(this) }
                        },
                    ),
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = orderDetails?.orderId ?: "",
                        modifier =
                        Modifier.padding(end = 4.dp, bottom = 4.dp)
                            .resourceId("Order ID"),
                        style = typography.captionSemiBold,
                    )
                    Image(
                        painter = if (showConfirmation) painterResource(com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle) else painterResource(
                            R.drawable.ic_copy
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }

                // With no status progress the time is the estimated air time shifted to New York
                // and passed to formatAirTime; otherwise the minute-level slot from
                // estimatedAirTime is used, then the order's timeSlot, then empty text.
                Text(
                    text = when (statusBarProgress) {
                        null -> Formatting.formatAirTime(
                            orderDetails?.estimatedAirTime?.run {
                                toOffsetDateTimeAt(
                                    "America/New_York"
                                )
                            }
                        )

                        else -> orderDetails?.estimatedAirTime?.toTimeSlotStringByMinute()
                            ?: orderDetails?.timeSlot?.toTimeSlotString() ?: ""
                    }, modifier = Modifier.resourceId("Air Time"),
                    style = typography.captionSemiBold,
                )

                // The long date follows the same order of preference: estimatedAirTime, then the
                // slot's start time, then empty text when both give null.
                Text(
                    text = (formatAirDateLong(orderDetails?.estimatedAirTime)
                        ?: formatAirDateLong(orderDetails?.timeSlot?.startTime))
                        ?: "",
                    modifier =
                    Modifier.padding(vertical = 4.dp).resourceId("Air Date"),
                    style = typography.captionSemiBold,
                )

                // The null check smart-casts orderDetails and featureName; with no feature name
                // yet, an italic pending label takes its place.
                if (orderDetails?.featureName != null) {
                    Text(
                        text = orderDetails.featureName,
                        modifier = Modifier.resourceId("Feature Number"),
                        style = typography.captionSemiBold,
                    )

                } else {
                    Text(
                        text = stringResource(R.string.evdemex_order_history_progress_pending),
                        modifier = Modifier.resourceId("Feature Number"),
                        style = typography.captionItalic.copy(color = colors.textIconSecondary),
                    )
                }
            }
        }
        // The order can still be modified while its cutoff lies after the current New York time.
        if ((orderDetails?.let { it.modificationCutoff(product) }?.isAfter(
                clock.systemOffsetDateTime.withOffsetSameInstant(
                    ZoneId.of(
                        "America/New_York"
                    ).rules.getOffset(Instant.now())
                )
            ) == true)
        ) {
            // This row appears only while the cutoff is still ahead. It shows the cutoff time and
            // a button that runs ModifyOrderAndCheckout directly with the current order.
            Divider(modifier = Modifier.padding(top = 12.dp))
            Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.Start) {
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically).resourceId("Updates Cutoff Label"),
                    text = stringResource(
                        R.string.evdemex_order_modification_cutoff,
                        orderDetails.let { it.modificationCutoff(product) }
                            ?.toTimeSlotStringByMinute() ?: "",
                    ),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                SecondaryButton(
                    onClick = {
                        CoroutineScope(Dispatchers.Main).launch {
                            // ModifyOrderAndCheckout is built from the repository, order and
                            // navigator, and invoked as a function inside a coroutine started on
                            // the Main dispatcher.
                            ModifyOrderAndCheckout(repository, orderDetails, navigator)()
                        }
                    },
                    text = stringResource(R.string.evdemex_order_modify_cta),
                    size = ButtonSize.SMALL,
                )
            }
        } else if (orderDetails?.let { it.modificationCutoff(product) } != null) {
            // Here a cutoff exists but is no longer ahead of the clock, so the lock label is
            // shown. Its button calls onModify, which the screen guards with its own cutoff check,
            // so there it has no effect once the cutoff has passed. With no cutoff at all, neither
            // row is drawn.
            Divider(
                modifier = Modifier.padding(top = 12.dp)
            )
            Row(
                horizontalArrangement =
                Arrangement.Start,
            ) {
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically).resourceId("Updates Cutoff Label"),
                    text = stringResource(R.string.evdemex_order_modification_lock_exceeded_label),
                    style = typography.captionSemiBold.copy(color = colors.textIconSecondary),
                )
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                SecondaryButton(
                    modifier = Modifier.padding(top = 6.dp),
                    onClick = onModify,
                    text = stringResource(com.jalrovio.android.module.common.R.string.cta_default),
                    size = ButtonSize.SMALL,
                )
            }
        }
    }

/**
 * The order details screen: a package order shows PackageOrderDetailsView; a single play shows its
 * cancelled or active display, then keepsake, directions, payment, summary, refunds and support.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OrderDetailsView(orderId: String, modificationSuccessType: OrderDetailsView.ModificationSuccessType?) {
    // The lines below run on every recomposition; the delegated inject calls look up each
    // dependency from Koin under the module qualifier.
    val context = LocalContext.current
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val clock by inject<Clock>(qualifier = KOIN_QUALIFIER)
    val module by inject<EvdeMexModule>(qualifier = KOIN_QUALIFIER)
    val videoDetailsCache by inject<VideoDetailsCache>(qualifier = KOIN_QUALIFIER)
    // Until the first emission the value is null, and getOrNull also maps a failed result to null,
    // so every view below must cope with null details.
    val details = repository.order(orderId).collectAsState(initial = null).value?.getOrNull()
    val product = repository.product(orderId).collectAsState(initial = null).value
    // The account is kept as State rather than its value because accountLoadedEffect reads it
    // through State.
    val account = module.account().collectAsState(initial = null)
    val loading = remember { mutableStateOf(true) }
    val copied = remember { mutableStateOf(false) }
    val paused = remember { mutableStateOf(false) }
    val feedbackVisible = remember { mutableStateOf(false) }
    val feedbackConfirmed = remember { mutableStateOf(false) }
    // This flag starts true only when the screen was opened with a modification result, and is
    // cleared by the toast's onDismiss.
    val modificationToastVisible = remember { mutableStateOf(modificationSuccessType != null) }
    val clipboardManager = LocalClipboardManager.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the account value, so the effect reruns on each change and sets loading to false
    // once an account is non-null.
    LaunchedEffect(account.value) { accountLoadedEffect(account, loading) }
    // Keyed on copied.value. When it becomes true the effect copies orderId, waits
    // SNACKBAR_DISMISSAL_DELAY and sets the flag back to false, which relaunches the effect as a
    // no-op. A further tap while it is still true leaves the key unchanged and restarts nothing.
    LaunchedEffect(copied.value) { clipboardCopyEffect(clipboardManager, orderId, copied) }
    // When lifecycleOwner changes, the old observer is removed through LifecycleObserverDisposable
    // before a new one is added, so paused always tracks the current owner.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleStateObserver(paused)
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    val status = details.toStatusBarProgress(clock)
    // The string argument is ignored; setting copied makes the effect copy this screen's orderId,
    // which is the same ID the displays pass in.
    val onCopy: (String) -> Unit = { copied.value = true }
    val onCreateNewFeature = { navigator.navigate(EvdeMexRoute.Details()) }
    // The modification runs only while product is loaded and the cutoff is after the clock's
    // current time. Because "== true" cannot hold for null details, the !! cannot throw. The
    // trailing Unit gives the lambda a Unit result whichever branch runs.
    val onModify = { if (product != null && details?.modificationCutoff(product)?.isAfter(clock.systemOffsetDateTime) == true) CoroutineScope(Dispatchers.Main).launch { ModifyOrderAndCheckout(repository, details!!, navigator)() }; Unit }
    val onKeepsake = { navigator.navigate(EvdeMexRoute.Keepsake(orderId)) }
    TSXETheme {
        Column(modifier = Modifier.fillMaxSize().background(TSXETheme.colors.surface1).padding(horizontal = 16.dp)) {
            CloseButton(onClose = { navigator.navigateBack() })
            // Bundle orders skip the single-order layout entirely and receive every dependency and
            // callback at once, including the share action built from remoteVideoUri and the
            // product's share title.
            if (details?.isBundleOrder == true) {
                PackageOrderDetailsView(
                    orderId, details, status, context, navigator, repository, clock, product,
                    videoDetailsCache.loadVideoDetails(orderId), feedbackConfirmed.value,
                    onCopy, onCreateNewFeature, onModify, ShowDialogAction(feedbackVisible),
                    { details.remoteVideoUri?.let { share(it, context, product?.shareDetails?.title) } }, onKeepsake
                )
            } else {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // Cancelled and rejected orders take the cancelled display even before the
                    // product loads. Other states wait for a non-null product before showing the
                    // active display and keepsake entry. The sections from directions to support
                    // render in every case, with possibly null details.
                    if (status is StatusBarProgress.CANCELLED || status is StatusBarProgress.REJECTED) {
                        CancelledOrderDetailsDisplay(details, ShowDialogAction(feedbackVisible), onCreateNewFeature, feedbackConfirmed.value, onCopy)
                    } else if (product != null) {
                        OrderDetailsDisplay(repository, navigator, clock, details, product, status, feedbackConfirmed.value, onCopy, onModify)
                        KeepsakeAccessView(details, onKeepsake)
                    }
                    DirectionsView(details)
                    Divider(modifier = Modifier.padding(top = 20.dp))
                    PaymentMethodSectionView(details)
                    Divider()
                    SummarySectionView(details?.subtotal, details?.taxesAndFees, details?.total, details?.promoCode, details?.discount)
                    Refunds(details?.refunds)
                    SupportView(Modifier.padding(top = 4.dp))
                }
            }
        }
        // This runs during composition, so the modal request is made again on each recomposition
        // while feedbackVisible stays true; ConfirmResultHandler receives both flags so the result
        // can close the modal and mark the confirmation.
        if (feedbackVisible.value) {
            module.moduleDelegate.requestFeedbackModal(ConfirmResultHandler(feedbackVisible, feedbackConfirmed))()
        }
        // The toast serves both the modification result and the copy confirmation, and the copy
        // text wins when both apply. onDismiss clears only the modification flag, because the copy
        // flag is reset by its own effect.
        ToastView(
            visible = modificationToastVisible.value || copied.value,
            iconRes = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle,
            text = stringResource(if (copied.value) R.string.evdemex_clipboard_copy_confirmation else R.string.evdemex_checkout_upload_progress_dialog_title_success),
            onDismiss = { modificationToastVisible.value = false }
        )
    }
}
