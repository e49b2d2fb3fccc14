/*
 * Renders the order details screen for a package order as one scrolling column.
 * PackageOrderDetailsView is the entry point. From the order's own status and the
 * StatusBarProgress it receives, it chooses one of two layouts. The active layout is
 * PackageOrderDetailsDisplay plus ActivePackageAirTimeSection and the modification cutoff row. The
 * cancelled layout is PackageCancelledOrderDetailsDisplay. After either layout it always appends
 * the video, payment, summary, refund and support sections. All four composables read the same
 * nullable OrderDetails and mostly turn missing values into empty strings or hidden rows. Taps go
 * out through callbacks, except modify-then-checkout and reorder, which launch coroutines here.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.layout.BoxScope
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.modificationCutoff
import com.jalrovio.android.module.evdemex.extensions.nextFeatureAirTime
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import com.jalrovio.android.module.evdemex.ui.component.CountdownView
import com.jalrovio.android.module.evdemex.ui.component.SupportView
import com.jalrovio.android.module.evdemex.ui.component.sections.PaymentMethodSectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.SummarySectionView
import com.jalrovio.android.module.evdemex.ui.component.sections.YourFeatureSectionView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.history.displayRejectionReasons
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotStringByMinute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Shows the status card and order facts for a package order that is cancelled, rejected, reverted
 * or incomplete. The card text comes from a StatusBarProgress this function derives itself from
 * details and an injected Clock, not from the caller's status argument. The created time is
 * printed in Eastern Time.
 */
@Composable
fun PackageCancelledOrderDetailsDisplay(
    details: OrderDetails?,
    showFeedbackModal: () -> Unit,
    createNewFeature: () -> Unit,
    showConfirmation: Boolean,
    copyOrderIdToClipBoard: (String) -> Unit
) {
    // Resolved from Koin with the module's qualifier; here it only feeds toStatusBarProgress
    // below.
    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    val context = LocalContext.current
    val current = details.toStatusBarProgress(clock)
    // CANCELLED is matched by type because it carries data (airTimeIssue). The flag is reused both
    // for the explanation and for the title below.
    val cancelled = current is StatusBarProgress.CANCELLED
    val description = when {
        cancelled -> {
            // The explicit cast is needed because the type check lives in the cancelled flag,
            // which gives the compiler no smart cast.
            val cancelledStatus = current as StatusBarProgress.CANCELLED
            // An air-time issue swaps the generic cancellation explanation for the rejected-style
            // explanation string.
            if (cancelledStatus.airTimeIssue) {
                annotatedStringResource(R.string.evdemex_order_history_progress_cancelled_rejected_explanation_order_details)
            } else {
                annotatedStringResource(R.string.evdemex_order_details_cancelled_explanation)
            }
        }
        // REVERTED and REJECTED both list their own reasons through displayRejectionReasons. Any
        // other status, INCOMPLETE included, falls through to the incomplete explanation.
        current is StatusBarProgress.REVERTED -> {
            displayRejectionReasons(current.reasons, true)
        }
        current is StatusBarProgress.REJECTED -> {
            displayRejectionReasons(current.reasons, true)
        }
        else -> {
            annotatedStringResource(R.string.evdemex_order_history_progress_incomplete_explanation)
        }
    }
    // Click handler for the explanation text: it reads the "URL" annotation covering the tapped
    // character offset. An annotation whose value is "." opens the feedback modal instead of a
    // browser. Any other tap, including one on unannotated text, goes to openChromeTab with the
    // same offset and text to resolve.
    val openUrlInChrome = { offset: Int ->
        val item = description.getStringAnnotations("URL", offset, offset).firstOrNull()

        if (item?.item == ".") {
            showFeedbackModal()
        } else {
            openChromeTab(context, offset, description)
        }
    }

    // Bordered card holding the status icon, the title, the clickable explanation and, unless the
    // order is incomplete, the create-new-feature button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 20.dp)
            .background(TSXETheme.colors.surface1, RoundedCornerShape(8.dp))
            .border(
                width = 1.dp,
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(modifier = Modifier.padding(bottom = 10.dp), horizontalArrangement = Arrangement.Start) {
            Image(
                painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                contentDescription = null,
                modifier = Modifier.padding(end = 4.dp).size(16.dp),
                colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
            )
            Text(
                text = stringResource(
                    id = when {
                        // The title is chosen in order: cancelled first, then INCOMPLETE.
                        // REJECTED, REVERTED and any other status share the rejected title.
                        cancelled -> R.string.evdemex_order_history_progress_cancelled_description
                        current is StatusBarProgress.INCOMPLETE -> R.string.evdemex_order_details_package_incomplete_subtitle
                        else -> R.string.evdemex_order_history_progress_rejected_description
                    }
                ),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconPrimary),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .resourceId("In Progress Status Description")
            )
        }
        ClickableText(text = description, modifier = Modifier.resourceId("Cancellation Explanation").padding(bottom = 10.dp), style = TSXETheme.typography.captionRegular, onClick = openUrlInChrome)

        // INCOMPLETE orders get no create-new-feature button; every other status that reaches this
        // card shows it.
        if (current != StatusBarProgress.INCOMPLETE) {
            PrimaryButton(
                modifier = Modifier.padding(top = 8.dp, bottom = 10.dp),
                onClick = createNewFeature,
                text = stringResource(id = R.string.evdemex_order_history_progress_cancelled_create_new_feature),
                size = ButtonSize.SMALL
            )
        }
    }

    // Two-column facts table with labels on the left and values on the right, matched row by row
    // only by order and padding. Adding a row means adding to both columns.
    Row {
        Column {
            Text(
                text = stringResource(id = R.string.evdemex_checkout_order_details_order_id),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier
                    .padding(end = 6.dp, bottom = 4.dp)
                    .resourceId("Order ID Title")
            )
            Text(
                text = stringResource(id = R.string.evdemex_order_history_package_desc),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier.padding(end = 6.dp, bottom = 4.dp)
            )
            Text(
                text = stringResource(id = R.string.evdemex_checkout_order_details_date_and_time),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier
                    .padding(end = 6.dp)
                    .resourceId("Air Time Title")
            )
        }
        Column {
            Row {
                Text(
                    text = details?.orderId ?: "",
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 4.dp)
                        .resourceId("Order ID"),
                    style = TSXETheme.typography.captionSemiBold
                )
                // Only the icon is clickable here. It shows the confirmation icon while
                // showConfirmation is true and the copy icon otherwise; nothing is copied when the
                // order ID is null.
                Image(
                    painter = if (showConfirmation) {
                        painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle)
                    } else {
                        painterResource(id = R.drawable.ic_copy)
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .clickable { details?.orderId?.let { copyOrderIdToClipBoard(it) } }
                )
            }
            Row {
                Text(
                    text = stringResource(id = R.string.evdemex_package_overview_description, details?.timeSlotPackageDetails?.name ?: "", details?.timeSlotPackageDetails?.numPlays ?: ""),
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .resourceId("Package Description"),
                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconPrimary)
                )
            }
            // The offset is looked up for the timestamp's own instant, so the wall clock follows
            // the offset in force on that date. For example, a January creation time gets -05:00
            // and a July one -04:00; the instant itself is unchanged.
            Row {
                // Order creation time shown in Eastern Time
                val createdTime = details?.createdTimestamp?.let { it.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(it.toInstant())) }
                // createdTime is null when details or its timestamp is null, and the formatter
                // then receives null.
                Text(
                    text = Formatting.formatAirDate(createdTime),
                    modifier = Modifier.resourceId("Air Date"),
                    style = TSXETheme.typography.captionSemiBold
                )
                Text(
                    text = "${Formatting.formatAirTime(createdTime)} (ET)",
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .resourceId("Air Time"),
                    style = TSXETheme.typography.captionSemiBold
                )
            }
        }
    }
}

/**
 * Entry composable for the package order details screen. The caller supplies status, which drives
 * most of the branching; a null status is treated as a completed order. Repository, navigator and
 * clock are handed on to the child sections and to the action objects launched from the buttons.
 */
@Composable
@ExperimentalComposeUiApi
fun PackageOrderDetailsView(
    orderId: String,
    details: OrderDetails?,
    status: StatusBarProgress?,
    context: Context,
    navigator: Navigator,
    repository: EvdeMexRepository,
    clock: Clock,
    product: EvdeMexProduct?,
    videoDetails: VideoDetails?,
    showConfirmation: Boolean,
    onCopyClick: (String) -> Unit,
    onCreateNewFeatureClick: () -> Unit,
    onModifyClick: () -> Unit,
    onShowFeedbackClick: () -> Unit,
    onShareClick: () -> Unit,
    onKeepsakeClick: () -> Unit
) {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top
    ) {
        Row(modifier = Modifier.align(Alignment.CenterHorizontally), horizontalArrangement = Arrangement.Start) {
            // With no status the header falls back to the order-complete string; otherwise the
            // status maps itself to text using the context's resources.
            Text(
                text = status?.toPackageGeneralStatus(context.resources)
                    ?: stringResource(id = R.string.evdemex_order_history_order_complete),
                style = TSXETheme.typography.subtitleSemiBold,
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 6.dp)
                    .resourceId("Order Status")
            )
            // The weighted spacer pushes the play counter to the end of the row.
            Spacer(Modifier.fillMaxWidth().weight(1f))
            details?.timeSlotPackageDetails?.airTimes?.let {
                // The counter shows only for INCOMPLETE orders, as rendered air times over all air
                // times. For example, 3 RENDERED entries out of 10 passes 3 and 10 to the counter
                // string. It is skipped when the package has no air time list.
                if (status == StatusBarProgress.INCOMPLETE) {
                    val playCount = it.count { it.status == BundleAirTime.Status.RENDERED }
                    Text(
                        text = stringResource(id = R.string.evdemex_package_order_airtime_play_counter, playCount, it.size),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier
                            .padding(top = 12.dp, end = 16.dp, bottom = 6.dp)
                            .resourceId("Order Status Count")
                    )
                }
            }
        }

        // The active layout is used unless the order itself is CANCELLED or the status is
        // INCOMPLETE; both of those take the cancelled card in the else branch. The two checks
        // read different sources: details.status and the caller's status.
        if (details?.status != OrderDetails.Status.CANCELLED && status != StatusBarProgress.INCOMPLETE) {
            PackageOrderDetailsDisplay(clock, details, showConfirmation, onCopyClick)

            // A null status, shown as order complete in the header, also offers keepsake access.
            if (status == null) {
                KeepsakeAccessView(details, onKeepsakeClick)
            }

            // SUBMITTED orders skip the air-time section. PackageOrderDetailsDisplay shows its own
            // submitted message when the status it derives is SUBMITTED.
            if (status != StatusBarProgress.SUBMITTED) {
                ActivePackageAirTimeSection(containerDetails = details, status, product, clock, navigator, context)
            }

            // Order modification display
            val lockCutoff = details?.modificationCutoff(product)
            // The order can be modified only while a cutoff exists and lies after the clock's
            // current time. Null details or a null cutoff gives false.
            val canModifyOrder = lockCutoff?.isAfter(clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))) ?: false

            // There are three outcomes. A future cutoff shows the cutoff time and a modify button.
            // A passed cutoff shows the lock label. No cutoff shows neither row.
            if (canModifyOrder) {
                // Display order modification information for package orders
                Divider(modifier = Modifier.padding(top = 12.dp))
                Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.Start) {
                    // The cutoff is computed again here and formatted to the minute for the label.
                    Text(
                        text = stringResource(R.string.evdemex_order_modification_cutoff, details?.modificationCutoff(product)?.toTimeSlotStringByMinute() ?: ""),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier
                            .align(alignment = Alignment.CenterVertically)
                            .resourceId("Updates Cutoff Label")
                    )
                    Spacer(Modifier.fillMaxWidth().weight(1f))

                    SecondaryButton(
                        text = stringResource(R.string.evdemex_order_modify_cta),
                        onClick = {
                            CoroutineScope(Dispatchers.Main).launch {
                                // details cannot be null here, because canModifyOrder is true only
                                // when modificationCutoff ran on non-null details. The action
                                // object is built and then invoked inside a coroutine on the main
                                // dispatcher.
                                ModifyOrderThenCheckout(repository = repository, orderDetails = details!!, navigator = navigator)()
                            }
                        },
                        size = ButtonSize.SMALL
                    )
                }
            } else if (lockCutoff != null) {
                Divider(modifier = Modifier.padding(top = 12.dp))
                // Display text explaining that creative updates are disabled while order is locked
                Row(horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = stringResource(R.string.evdemex_order_modification_lock_exceeded_label),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        modifier = Modifier
                            .align(alignment = Alignment.CenterVertically)
                            .resourceId("Updates Cutoff Label")
                    )
                    Spacer(Modifier.fillMaxWidth().weight(1f))

                    // After the cutoff, this default call-to-action only forwards to
                    // onModifyClick; no repository work starts here.
                    SecondaryButton(onClick = { onModifyClick() }, text = stringResource(id = com.jalrovio.android.module.common.R.string.cta_default), modifier = Modifier.padding(top = 6.dp), size = ButtonSize.SMALL)
                }
            }
        } else {
            // Cancelled and incomplete orders share this card. Only INCOMPLETE also gets keepsake
            // access and the air-time section, so incomplete packages still list their plays.
            PackageCancelledOrderDetailsDisplay(details, onShowFeedbackClick, onCreateNewFeatureClick, showConfirmation, onCopyClick)
            if (status == StatusBarProgress.INCOMPLETE) {
                KeepsakeAccessView(details, onKeepsakeClick)
                ActivePackageAirTimeSection(containerDetails = details, status, product, clock, navigator, context)
            }
        }

        Divider(modifier = Modifier.padding(top = 8.dp))
        // A remote video URI selects the uploaded-video variant with an optional share button;
        // otherwise the local video details are used.
        if (details?.remoteVideoUri != null) {
            YourFeatureSectionView(
                details.remoteVideoUri,
                details.subtotal,
                false,
                if (product?.shareDetails != null) {
                    // The share button slot exists only when the product has share details; null
                    // means no overlay.
                    @Composable { _: BoxScope ->
                        SecondaryButton(
                            text = stringResource(id = R.string.evdemex_challenge_share_cta),
                            onClick = { onShareClick() },
                            size = ButtonSize.SMALL,
                            painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_share),
                            alignment = ButtonIconAlignment.END,
                            testTag = "Share Sheet"
                        )
                    }
                } else {
                    null
                },
                subtitle = details.orderItemProductShortDescription,
                details = details.timeSlotPackageDetails
            )
        } else {
            YourFeatureSectionView(
                videoDetails,
                details?.subtotal,
                false,
                // Placeholder while the local video is not available
                overlayContent = if (videoDetails?.localVideoUri == null) {
                    // A spinner overlays the video while localVideoUri is null; once it is set
                    // there is no overlay.
                    @Composable { _: BoxScope -> CircularProgressIndicator() }
                } else {
                    null
                },
                subtitle = details?.orderItemProductShortDescription,
                details = details?.timeSlotPackageDetails
            )
        }
        Divider(modifier = Modifier.padding(top = 20.dp))
        PaymentMethodSectionView(details)
        Divider()

        // Summary and refunds take nullable values, so these sections still render when details is
        // null.
        SummarySectionView(details?.subtotal, details?.taxesAndFees, details?.total, details?.promoCode, details?.discount)
        Refunds(details?.refunds)
        SupportView(Modifier.padding(top = 4.dp))
        // Reorder needs user-generated content on the order. It is then offered when the status is
        // approved, airing soon, live or incomplete, or when the order item is FULFILLED whatever
        // the status. Every other case gets a bottom spacer instead.
        if (details?.userGeneratedContentId != null && (listOf(StatusBarProgress.APPROVED, StatusBarProgress.AIRING_SOON, StatusBarProgress.LIVE, StatusBarProgress.INCOMPLETE).contains(status) || details.orderItem?.status == OrderItem.Status.FULFILLED)) {
            // Both the scope and the job are remembered, so the job reference survives
            // recomposition. The scope is cancelled when this part leaves composition.
            val reorderScope = rememberCoroutineScope()
            val reorderJob = remember { mutableStateOf<Job?>(null) }
            SecondaryButton(text = stringResource(id = R.string.evdemex_reorder), onClick = {
                if (reorderJob.value?.isActive != true) {
                    reorderJob.value = reorderScope.launch {
                        ReorderAndSchedule(repository, orderId, navigator)()
                    }
                }
            }, modifier = Modifier.padding(vertical = 12.dp))
        } else {
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * Shows the next queued air time of a package: the status with its play number, the airing date,
 * the feature name, a countdown, and a link to all air times. Nearly every row depends on status
 * and on nextAirTime, which comes from nextFeatureAirTime with the QUEUED filter.
 */
@Composable
fun ActivePackageAirTimeSection(
    containerDetails: OrderDetails?,
    status: StatusBarProgress?,
    product: EvdeMexProduct?,
    clock: Clock,
    navigator: Navigator,
    context: Context
) {
    // Null when details, package details or a matching air time is missing; every use below either
    // falls back or hides its row.
    val nextAirTime = containerDetails?.timeSlotPackageDetails?.nextFeatureAirTime(clock, BundleAirTime.Status.QUEUED)
    Divider(modifier = Modifier.padding(top = 10.dp, bottom = 10.dp))
    // With a null status, only the divider and the air-times link are drawn.
    if (status != null) {
        if (nextAirTime != null) {
            Row(modifier = Modifier.padding(bottom = 10.dp), horizontalArrangement = Arrangement.Start) {
                // The !! calls hold because nextAirTime is non-null only when containerDetails and
                // its timeSlotPackageDetails were. The boolean passed says whether any air time is
                // already RENDERED; a null list counts as false.
                Text(
                    text = status.toPackageFeatureStatus(context.resources, containerDetails!!.timeSlotPackageDetails!!.airTimes?.any { it.status == BundleAirTime.Status.RENDERED } == true),
                    style = TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconPrimary),
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .resourceId("Packages Next Air Time Status")
                )
                Spacer(Modifier.fillMaxWidth().weight(1f))
                // Play counter: the next air time's playNumber over the package's numPlays, for
                // example play 4 of 10.
                Text(
                    text = stringResource(R.string.evdemex_package_order_airtime_play_counter, nextAirTime.playNumber, containerDetails.timeSlotPackageDetails!!.numPlays),
                    style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                )
            }
        }
        // INCOMPLETE statuses skip the date, feature and countdown block.
        if (status != StatusBarProgress.INCOMPLETE) {
            Row {
                Column {
                    Text(
                        text = stringResource(id = R.string.evdemex_package_order_airtime_airing_label),
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .resourceId("Package Air Time Airing"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    Text(
                        text = stringResource(id = R.string.evdemex_package_order_airtime_feature_label),
                        modifier = Modifier
                            .padding(top = 4.dp, end = 6.dp, bottom = 4.dp)
                            .resourceId("Package Air Time Feature"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }
                Column {
                    Text(
                        text = nextAirTime?.estimatedAirTime?.let {
                            Formatting.formatAirDateTimeLong(it.toOffsetDateTimeAt("America/New_York"), clock, context.resources)
                        } ?: Formatting.formatAirDateTimeLong(containerDetails?.estimatedAirTime, clock, context.resources),
                        modifier = Modifier.resourceId("Package Air Time"),
                        style = TSXETheme.typography.captionSemiBold
                    )
                    // A missing feature name shows the pending label in italics instead.
                    nextAirTime?.featureName?.let { name ->
                        Text(
                            text = name,
                            modifier = Modifier
                                .resourceId("Package Feature Number")
                                .padding(top = 4.dp),
                            style = TSXETheme.typography.captionSemiBold
                        )
                    } ?: Text(
                        text = stringResource(id = R.string.evdemex_order_history_progress_pending),
                        modifier = Modifier
                            .resourceId("Package Feature Number")
                            .padding(top = 4.dp),
                        style = TSXETheme.typography.captionItalic.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }
            }
            // The countdown targets the same time as the label above: the next air time's estimate
            // first, then the order's. Its label and click action exist only when the product has
            // a live stream event.
            CountdownView(
                containerDetails?.orderItem?.status,
                nextAirTime?.estimatedAirTime ?: containerDetails?.estimatedAirTime,
                Modifier
                    .padding(top = 16.dp)
                    .border(1.dp, TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                if (product?.liveStreamEvent != null) {
                    stringResource(id = R.string.evdemex_order_watch_live)
                } else {
                    null
                },
                onClick = product?.liveStreamEvent?.let { event ->
                    LiveStreamNavigateAction(navigator, event)
                }
            )
            Divider(modifier = Modifier.padding(top = 16.dp, bottom = 10.dp))
        }
    }
    // Link to the full list of air times, hidden for cancelled, rejected, reverted and submitted orders
    if (status !is StatusBarProgress.CANCELLED && status !is StatusBarProgress.REJECTED && status !is StatusBarProgress.REVERTED && status !is StatusBarProgress.SUBMITTED) {
        Row(
            modifier = Modifier.clickable {
                // Navigation needs an order ID; with none, the tap does nothing.
                containerDetails?.orderId?.let { navigator.navigate(EvdeMexRoute.PackageAirTimes(it)) }
            },
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.evdemex_package_order_see_air_times, containerDetails?.timeSlotPackageDetails?.numPlays ?: ""),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconPrimary),
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .resourceId("Package See Air Times")
            )
            Spacer(Modifier.fillMaxWidth().weight(1f))
            Image(
                painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Facts table for an active package order: order ID with a copy icon, package description,
 * schedule, and a message for submitted orders. It derives the status from details and clock
 * itself, independently of the status the parent used.
 */
@Composable
fun PackageOrderDetailsDisplay(
    clock: Clock,
    details: OrderDetails?,
    showConfirmation: Boolean,
    onCopyClick: (String) -> Unit
) {
    Row(horizontalArrangement = Arrangement.Start) {
        Column {
            Text(
                text = stringResource(id = R.string.evdemex_checkout_order_details_order_id),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier
                    .padding(end = 6.dp, bottom = 4.dp)
                    .resourceId("Order ID Title")
            )
            Text(
                text = stringResource(id = R.string.evdemex_order_history_package_desc),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier.padding(end = 6.dp, bottom = 4.dp)
            )
            Text(
                text = stringResource(id = R.string.evdemex_order_history_package_schedule),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
            )
        }
        Column {
            // Here the whole ID row, text and icon, triggers the copy callback; nothing happens
            // when the order ID is null.
            Row(modifier = Modifier.clickable { details?.orderId?.let { onCopyClick(it) } }, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = details?.orderId ?: "",
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 4.dp)
                        .resourceId("Order ID"),
                    style = TSXETheme.typography.captionSemiBold
                )
                Image(
                    painter = if (showConfirmation) {
                        painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_confirmation_circle)
                    } else {
                        painterResource(id = R.drawable.ic_copy)
                    },
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            Text(
                text = stringResource(id = R.string.evdemex_package_overview_description, details?.timeSlotPackageDetails?.name ?: "", details?.timeSlotPackageDetails?.numPlays ?: ""),
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .resourceId("Package Description"),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconPrimary)
            )
            // A missing schedule prints an empty string.
            Text(
                text = details?.timeSlotPackageDetails?.schedule ?: "",
                modifier = Modifier.resourceId("Package Schedule"),
                style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconPrimary)
            )
        }
    }
    // Computing the status again from details ties this message to the order data rather than to
    // the parent's status argument.
    if (details.toStatusBarProgress(clock) is StatusBarProgress.SUBMITTED) {
        Row(modifier = Modifier.padding(top = 12.dp)) {
            Text(
                text = stringResource(id = R.string.evdemex_order_confirmation_packages_air_times_msg),
                style = TSXETheme.typography.captionItalic.copy(color = TSXETheme.colors.textIconSecondary),
                modifier = Modifier.resourceId("Package Air Times Message")
            )
        }
    }
}
