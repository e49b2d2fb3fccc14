/*
 * Draws one card in an order history list for an order that has not finished, and lets the user
 * open that order's details from it. StatusComponent runs a once-per-second loop that recomputes
 * the order's StatusBarProgress from the clock and reports changes upward through statusUpdated.
 * InProgressView keeps that value in its own progress state, and every branch below the header
 * reads it, so the body uses its default layout until the first report arrives. Below the header
 * the card shows either a rejection or cancellation explanation, or a preview with schedule
 * details. A countdown and a notification permission prompt follow. Bundle orders, those with
 * non-null timeSlotPackageDetails, get their own layout and status wording, and
 * displayRejectionReasons and toDisplayText turn statuses and reason codes into text.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.nextFeatureAirTime
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import com.jalrovio.android.module.evdemex.ui.component.CountdownView
import com.jalrovio.android.module.evdemex.ui.component.NotificationPermissionsView
import com.jalrovio.android.module.evdemex.ui.component.StatusProgressBarView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.VideoSizeResolver
import com.jalrovio.android.module.evdemex.ui.utils.VideoTransformationTransformation
import com.jalrovio.android.module.evdemex.ui.utils.formatAirDateLong
import com.jalrovio.android.module.evdemex.ui.utils.isBundleOrder
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotString
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotStringByMinute
import kotlinx.coroutines.delay
import org.koin.androidx.compose.inject
import org.threeten.bp.Duration
import kotlin.math.ceil

/**
 * Builds the card from product and details. Both may be null, and the card then falls back to
 * placeholders, empty strings and pending labels. The position value only feeds the test resource
 * id. Players created for the preview are added to registry, and each navigation path calls
 * registry?.releaseAll() before it navigates.
 */
@Composable
fun InProgressView(
    product: EvdeMexProduct?,
    details: OrderDetails?,
    showFeedbackModal: () -> Unit,
    createNewFeature: () -> Unit,
    position: Int,
    registry: ExoPlayerRegistry? = null,
) {
    // The context is read here because openChromeTab, the image request builder and the
    // resource-based formatters all need it outside composable calls.
    val context = LocalContext.current
    // These Koin inject delegates resolve lazily on first read. Navigator, for example, is first
    // read inside a click handler or when lazyOf(navigator) is evaluated.
    val navigator by inject<Navigator>(KOIN_QUALIFIER)
    val delegate by inject<EvdeMexModule.Delegate>(KOIN_QUALIFIER)
    val clock by inject<Clock>(KOIN_QUALIFIER)
    val videoDetailsCache by inject<VideoDetailsCache>(KOIN_QUALIFIER)
    // The progress value starts as null, and only StatusComponent's statusUpdated callback writes
    // to it. Any write recomposes the whole card with the new layout branch.
    var progress by remember { mutableStateOf<StatusBarProgress?>(null) }
    // This is keyed on orderId, so loadVideoDetails runs once per order id and not on every
    // recomposition. The result is null when details or its orderId is null.
    val videoDetails = remember(details?.orderId) {
        details?.orderId?.let { it -> videoDetailsCache.loadVideoDetails(it) }
    }
    // The outer card has a 1dp border and a rounded background, and the whole surface is
    // clickable. The resource id embeds position, so each card in the list gets a distinct tag,
    // for example "In Progress Order 0".
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 20.dp)
            .fillMaxWidth()
            .border(1.dp, TSXETheme.colors.surface3, RoundedCornerShape(12.dp))
            .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(12.dp))
            .clickable {
                // Without an orderId the click does nothing. The registry is released before
                // navigation, so players added by VideoPlayerView below are handed to releaseAll
                // when the card is left.
                details?.orderId?.let { it ->
                    registry?.releaseAll()
                    navigator.navigate(
                        EvdeMexRoute.OrderDetails(it)
                    )
                }
            }
            .clip(RoundedCornerShape(12.dp))
            .resourceId("In Progress Order $position"),
        verticalArrangement = Arrangement.Top
    ) {
        // The header background rounds only the top corners, so it follows the outer 12dp shape
        // while its lower edge meets the divider square.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    TSXETheme.colors.buttonPressed,
                    RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                ),
            verticalArrangement = Arrangement.Top
        ) {
            // The status text sits on the left of this row and the details button on the right.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start
            ) {
                // The parent's current progress goes down into StatusComponent, and the lambda
                // writes the recomputed status back. This closes the loop that drives every other
                // branch in this card.
                StatusComponent(
                    details, clock, progress,
                    statusUpdated = { progress = it }
                )
                // This weighted spacer takes all free width, so the button is pushed to the end of
                // the row.
                Spacer(modifier = Modifier.weight(1.0f))
                // This runs the same navigation as tapping the card, including the registry
                // release, so either path leaves no player registered.
                SecondaryButton(
                    onClick = {
                        details?.orderId?.let { it ->
                            registry?.releaseAll()
                            navigator.navigate(
                                EvdeMexRoute.OrderDetails(it)
                            )
                        }
                    },
                    modifier = Modifier.padding(top = 4.dp),
                    size = ButtonSize.SMALL,
                    painter = painterResource(id = CommonR.drawable.ic_chevron_right),
                    testTag = "Order Details"
                )
            }
            // The step list depends on the order type. A bundle order steps through SUBMITTED,
            // APPROVED, IN_PROGRESS and INCOMPLETE. Any other order, including one with null
            // details, steps through SUBMITTED, APPROVED, AIRING_SOON and LIVE.
            StatusProgressBarView(
                progress,
                Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                if (details != null && details.isBundleOrder) listOf(
                    StatusBarProgress.SUBMITTED,
                    StatusBarProgress.APPROVED,
                    StatusBarProgress.IN_PROGRESS,
                    StatusBarProgress.INCOMPLETE
                ) else listOf(
                    StatusBarProgress.SUBMITTED,
                    StatusBarProgress.APPROVED,
                    StatusBarProgress.AIRING_SOON,
                    StatusBarProgress.LIVE
                )
            )
        }
        // This is a 1dp rule between header and body. The 1dp horizontal inset keeps it inside the
        // card's 1dp border.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 1.dp)
                .height(1.dp)
                .background(TSXETheme.colors.surface3)
        )
        // REJECTED and REVERTED share one layout. Both are matched with is, because they are
        // variants that carry a reasons list.
        if ((progress is StatusBarProgress.REJECTED) || (progress is StatusBarProgress.REVERTED)) {
            // This column replaces the preview row entirely while the order is rejected or
            // reverted.
            androidx.compose.foundation.layout.Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top
            ) {
                // The progress value is a delegated state property, so Kotlin cannot smart-cast
                // it. The as? casts take the reasons from whichever variant matched. The packages
                // flag is left at false here, even for bundle orders.
                val displayReasons: AnnotatedString = displayRejectionReasons(
                    reasons = ((progress as? StatusBarProgress.REJECTED)?.reasons ?: ((progress as? StatusBarProgress.REVERTED)?.reasons ?: emptyList()))
                )
                // Each tap looks up a "URL" annotation at the tapped offset. An annotation whose
                // item is exactly "." opens the feedback modal, and every other tap goes to
                // openChromeTab with the offset and the full text.
                ClickableText(
                    text = displayReasons,
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .resourceId("Rejection Explanation"),
                    style = TSXETheme.typography.captionRegular,
                    onClick = { offset ->
                        val annotation = displayReasons.getStringAnnotations("URL", offset, offset).firstOrNull()
                        if (annotation?.item == ".") {
                            // The feedback modal is raised through the caller's callback, so this
                            // card holds no modal state itself.
                            showFeedbackModal()
                        } else {
                            // The tap offset and the annotated text are passed on as they are, so
                            // openChromeTab works out the tapped target itself.
                            openChromeTab(context, offset, displayReasons)
                        }
                    }
                )
                // This divider separates the explanation from the action button.
                Divider(
                    modifier = Modifier
                        .background(TSXETheme.colors.surface3)
                        .background(TSXETheme.colors.buttonPressed)
                )
                // This button hands control to the caller through createNewFeature, and the card
                // itself does nothing else on this tap.
                TertiaryButton(
                    onClick = createNewFeature,
                    text = stringResource(R.string.evdemex_order_history_progress_cancelled_create_new_feature),
                    size = ButtonSize.SMALL
                )
            }
        } else if (progress is StatusBarProgress.CANCELLED) {
            // A cancelled order gets the same layout as a rejection, but with fixed explanation
            // text and no reason codes.
            androidx.compose.foundation.layout.Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top
            ) {
                // The airTimeIssue flag picks the explanation. When it is true the cancellation is
                // worded as a rejection, which matches how toDisplayText labels that case.
                Text(
                    text = stringResource(if ((progress as? StatusBarProgress.CANCELLED)?.airTimeIssue == true) R.string.evdemex_order_history_progress_cancelled_rejected_explanation else R.string.evdemex_order_history_progress_cancelled_explanation),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .resourceId("Cancellation Explanation"),
                    style = TSXETheme.typography.captionRegular
                )
                // This divider separates the explanation from the action button, as in the
                // rejected branch.
                Divider(
                    modifier = Modifier
                        .background(TSXETheme.colors.surface3)
                        .background(TSXETheme.colors.buttonPressed)
                )
                // This button also hands control to the caller through createNewFeature.
                TertiaryButton(
                    onClick = createNewFeature,
                    text = stringResource(R.string.evdemex_order_history_progress_cancelled_create_new_feature),
                    size = ButtonSize.SMALL
                )
            }
        } else {
            // This branch covers every other status, including a null progress before the first
            // status report. It shows a preview on the left and order details on the right.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start
            ) {
                // The preview is a fixed 68dp square with 8dp rounded corners. Clipping keeps the
                // video or thumbnail from drawing past those corners.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(68.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clipToBounds()
                ) {
                    // The decoder factory is remembered, so recomposition does not build a new one
                    // for each image request.
                    val videoFrameDecoderFactory = remember { VideoFrameDecoder.Factory() }
                    // The preview source is picked in order: a remote video player, then a frame
                    // from the locally cached video, then a static placeholder.
                    if (details?.remoteVideoUri != null) {
                        // Each player created here is added to the registry, so the releaseAll
                        // calls on navigation can reach it.
                        VideoPlayerView(
                            details.remoteVideoUri,
                            onPlayerCreated = { player -> registry?.add(player) }
                        )
                    } else if (videoDetails != null) {
                        // This decodes one frame from the decorated video when there is one,
                        // otherwise from the local video. The frame time is trimStart plus 100000,
                        // or just 100000 when trimStart is null. For example, a trimStart of
                        // 2000000 requests the frame at 2100000 microseconds. The fallback
                        // placeholder shows when the data resolves to null.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(videoDetails.decoratedVideoUri ?: videoDetails.localVideoUri)
                                .decoderFactory(videoFrameDecoderFactory)
                                .videoFrameMicros((videoDetails.trimStart ?: 0L) + 100000)
                                .size(VideoSizeResolver(videoDetails, context))
                                .transformations(VideoTransformationTransformation(videoDetails))
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .aspectRatio(1.0f)
                                .background(TSXETheme.colors.surface2),
                            fallback = painterResource(id = R.drawable.evdemex_preview_placeholder_square),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // This placeholder shows when the order has neither a remote video nor
                        // cached video details.
                        Image(
                            painter = painterResource(id = R.drawable.evdemex_preview_placeholder_square),
                            contentDescription = null
                        )
                    }
                }
                // This is the bundle layout. Every use of details below is smart-cast to non-null,
                // because this check fails when details is null.
                if (details?.timeSlotPackageDetails != null) {
                    // This is the next feature with QUEUED status, as chosen by nextFeatureAirTime
                    // with the clock and 60000L. It is null when there is none, which hides the
                    // play counter.
                    val nextFeature: BundleAirTime? = details.timeSlotPackageDetails.nextFeatureAirTime(clock, BundleAirTime.Status.QUEUED, 60000L)
                    // For an INCOMPLETE bundle this is the count of RENDERED air times, so 3
                    // rendered out of 5 gives 3. For any other status it is the next feature's
                    // playNumber. It is null when airTimes is null or there is no next feature.
                    val activeFeatureIndex =
                        if (progress == StatusBarProgress.INCOMPLETE) {
                            details.timeSlotPackageDetails.airTimes?.count { it -> it.status == BundleAirTime.Status.RENDERED }
                        } else {
                            nextFeature?.playNumber
                        }
                    // This column stacks the status row, a divider and the label and value pairs
                    // beside the preview.
                    androidx.compose.foundation.layout.Column(
                        modifier = Modifier.padding(top = 16.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Copying progress into a local val lets the null check below smart-cast
                        // it.
                        val currentProgress = progress
                        // Before StatusComponent has reported a status, the completed subtitle
                        // shows instead of the status row.
                        if (currentProgress != null) {
                            androidx.compose.foundation.layout.Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The feature status text depends on the status and on whether at
                                // least one air time has already been RENDERED.
                                Text(
                                    text = currentProgress.toPackageFeatureStatus(
                                        context.resources,
                                        details.timeSlotPackageDetails.airTimes?.any { it -> it.status == BundleAirTime.Status.RENDERED } == true
                                    ),
                                    modifier = Modifier.resourceId("In Progress Package Status"),
                                    style = TSXETheme.typography.captionSemiBold.copy(
                                        color = TSXETheme.colors.textIconPrimary
                                    )
                                )
                                // An INCOMPLETE bundle gets an error icon after its status text.
                                if (progress == StatusBarProgress.INCOMPLETE) {
                                    androidx.compose.foundation.Image(
                                        painter = painterResource(id = CommonR.drawable.ic_error_circle),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically)
                                            .padding(horizontal = 4.dp)
                                            .size(16.dp),
                                        colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                                    )
                                }
                                // This spacer pushes the play counter to the end of the row.
                                Spacer(modifier = Modifier.fillMaxWidth().weight(1.0f))
                                // The counter shows only when a next queued feature exists. For
                                // example, an activeFeatureIndex of 2 and numPlays of 5 format the
                                // string with 2 and 5. A null index is shown as 0.
                                nextFeature?.let {
                                    Text(
                                        text = stringResource(
                                            R.string.evdemex_package_order_airtime_play_counter,
                                            activeFeatureIndex ?: 0,
                                            details.timeSlotPackageDetails.numPlays
                                        ),
                                        modifier = Modifier.padding(end = 16.dp),
                                        style = TSXETheme.typography.captionSemiBold.copy(
                                            color = TSXETheme.colors.textIconSecondary
                                        )
                                    )
                                }
                            }
                            // This divider separates the status row from the label and value rows.
                            Divider(
                                modifier = Modifier.padding(vertical = 6.dp)
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.evdemex_order_history_package_completed_subtitle),
                                style = TSXETheme.typography.captionSemiBold.copy(
                                    color = TSXETheme.colors.textIconSecondary
                                )
                            )
                        }
                        // Labels on the left and values on the right line up because each pair
                        // uses the same 4dp bottom padding on its first entry.
                        androidx.compose.foundation.layout.Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // This column holds the left-hand labels.
                            androidx.compose.foundation.layout.Column(
                                modifier = Modifier,
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Four statuses count as active here: APPROVED, IN_PROGRESS,
                                // AIRING_SOON and LIVE. They switch labels to the airing and
                                // feature wording, and SUBMITTED, INCOMPLETE and null use the
                                // package description and schedule wording. The same test recurs
                                // for the second label, the first value and the second value, and
                                // all four must stay in step so labels and values line up.
                                Text(
                                    text = stringResource(
                                        if (progress == StatusBarProgress.APPROVED || progress == StatusBarProgress.IN_PROGRESS || progress == StatusBarProgress.AIRING_SOON || progress == StatusBarProgress.LIVE) R.string.evdemex_package_order_airtime_airing_label else R.string.evdemex_order_history_package_desc
                                    ),
                                    modifier = Modifier.padding(bottom = 4.dp),
                                    style = TSXETheme.typography.captionSemiBold.copy(
                                        color = TSXETheme.colors.textIconSecondary
                                    )
                                )
                                // This second label uses the same four-status test as the first
                                // label.
                                Text(
                                    text = stringResource(
                                        if (progress == StatusBarProgress.APPROVED || progress == StatusBarProgress.IN_PROGRESS || progress == StatusBarProgress.AIRING_SOON || progress == StatusBarProgress.LIVE) R.string.evdemex_package_order_airtime_feature_label else R.string.evdemex_order_history_package_schedule
                                    ),
                                    style = TSXETheme.typography.captionSemiBold.copy(
                                        color = TSXETheme.colors.textIconSecondary
                                    )
                                )
                            }
                            // This column holds the right-hand values.
                            androidx.compose.foundation.layout.Column(
                                modifier = Modifier.padding(start = 6.dp),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // The feature name is null when there is no next feature. The
                                // pending text then shows in its place.
                                val featureName: String? = nextFeature?.featureName
                                // For an active status this is the next feature's air time,
                                // converted with toOffsetDateTimeAt("America/New_York") and then
                                // formatted. It falls back to the order's estimatedAirTime when
                                // there is no next feature. Other statuses show the package
                                // overview built from its name and numPlays.
                                val featureDay =
                                    if (progress == StatusBarProgress.APPROVED || progress == StatusBarProgress.IN_PROGRESS || progress == StatusBarProgress.AIRING_SOON || progress == StatusBarProgress.LIVE) {
                                        nextFeature?.estimatedAirTime?.let { it -> Formatting.formatAirDateTimeLong(it.toOffsetDateTimeAt("America/New_York"), clock, context.resources) } ?: Formatting.formatAirDateTimeLong(
                                            details.estimatedAirTime, clock, context.resources
                                        )
                                    } else {
                                        stringResource(R.string.evdemex_package_overview_description, details.timeSlotPackageDetails.name, details.timeSlotPackageDetails.numPlays)
                                    }
                                // The first value shows the air date and time, or the package
                                // overview, depending on the same four-status test.
                                Text(
                                    text = featureDay,
                                    modifier = Modifier
                                        .padding(bottom = 4.dp)
                                        .resourceId("In Progress Package Description"),
                                    style = TSXETheme.typography.captionSemiBold.copy(
                                        color = TSXETheme.colors.textIconPrimary
                                    )
                                )
                                // Under that test, the second value is the feature name or, when
                                // there is none, the pending text. Otherwise it is the package
                                // schedule.
                                if (progress == StatusBarProgress.APPROVED || progress == StatusBarProgress.IN_PROGRESS || progress == StatusBarProgress.AIRING_SOON || progress == StatusBarProgress.LIVE) {
                                    // A missing name falls through to the italic pending text.
                                    featureName?.let {
                                        Text(
                                            text = it,
                                            modifier = Modifier.resourceId("In Progress Package Schedule"),
                                            style = TSXETheme.typography.captionSemiBold.copy(
                                                color = TSXETheme.colors.textIconPrimary
                                            )
                                        )
                                    } ?: Text(
                                        text = stringResource(R.string.evdemex_order_history_progress_pending),
                                        modifier = Modifier.resourceId("Feature Number"),
                                        style = TSXETheme.typography.captionItalic.copy(
                                            color = TSXETheme.colors.textIconSecondary
                                        )
                                    )
                                } else {
                                    // For inactive statuses the second value is the package's
                                    // schedule text.
                                    Text(
                                        text = details.timeSlotPackageDetails.schedule,
                                        modifier = Modifier.resourceId("In Progress Package Schedule"),
                                        style = TSXETheme.typography.captionSemiBold.copy(
                                            color = TSXETheme.colors.textIconPrimary
                                        )
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // This is the single-order layout: three labels and three values in two
                    // columns. The middle entries in both columns share the same 4dp vertical
                    // padding, so the rows stay aligned.
                    androidx.compose.foundation.layout.Column(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = stringResource(R.string.evdemex_order_history_progress_air_time),
                            style = TSXETheme.typography.captionSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary
                            )
                        )
                        Text(
                            text = stringResource(R.string.evdemex_order_history_progress_air_date),
                            modifier = Modifier.padding(vertical = 4.dp),
                            style = TSXETheme.typography.captionSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary
                            )
                        )
                        Text(
                            text = stringResource(R.string.evdemex_order_history_progress_feature),
                            style = TSXETheme.typography.captionSemiBold.copy(
                                color = TSXETheme.colors.textIconSecondary
                            )
                        )
                    }
                    // This column holds the three values, centred vertically beside the labels.
                    androidx.compose.foundation.layout.Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 6.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The air time source is picked in order: estimatedAirTime to the minute,
                        // then the time slot string, then an empty string when details is null or
                        // neither is set.
                        Text(
                            text = details?.estimatedAirTime?.toTimeSlotStringByMinute()
                                ?: details?.timeSlot?.toTimeSlotString()
                                ?: "",
                            modifier = Modifier.resourceId("In Progress Air Time"),
                            style = TSXETheme.typography.captionSemiBold
                        )
                        // The date uses the same order of sources: estimatedAirTime first, then
                        // the time slot's startTime. It is null when formatAirDateLong gives null
                        // for both.
                        val airDate = formatAirDateLong(details?.estimatedAirTime)
                            ?: formatAirDateLong(details?.timeSlot?.startTime)
                        // A null date is shown as an empty string.
                        Text(
                            text = airDate ?: "",
                            modifier = Modifier
                                .padding(vertical = 4.dp)
                                .resourceId("In Progress Air Date"),
                            style = TSXETheme.typography.captionSemiBold
                        )
                        // A feature name shows when present. Otherwise the italic pending text
                        // uses the same resource id, so both variants share one tag.
                        if (details?.featureName != null) {
                            Text(
                                text = details.featureName,
                                modifier = Modifier.resourceId("In Progress Feature Name"),
                                style = TSXETheme.typography.captionSemiBold
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.evdemex_order_history_progress_pending),
                                modifier = Modifier.resourceId("In Progress Feature Name"),
                                style = TSXETheme.typography.captionItalic.copy(
                                    color = TSXETheme.colors.textIconSecondary
                                )
                            )
                        }
                    }
                }
            }
            // This divider appears only when an estimated air time exists and the order item is
            // READY_FOR_FULFILLMENT.
            if (details?.estimatedAirTime != null && details.orderItem?.status == OrderItem.Status.READY_FOR_FULFILLMENT) {
                Divider()
            }
            // A bundle counts down to its next queued feature, a single order to its own air time.
            val airTime = details?.timeSlotPackageDetails
                ?.nextFeatureAirTime(clock, BundleAirTime.Status.QUEUED, 60000L)
                ?.estimatedAirTime
                ?: details?.estimatedAirTime
            // Both the label and the action exist only when the product has a liveStreamEvent.
            // Otherwise both are null and CountdownView gets no live button.
            val watchLiveText = product?.liveStreamEvent?.let { stringResource(R.string.evdemex_order_watch_live) }
            // The lazyOf calls wrap values that are read right here, so the injected delegate and
            // navigator are resolved during composition whenever a liveStreamEvent exists.
            val watchLive: (() -> Unit)? = product?.liveStreamEvent?.let { liveStreamEvent ->
                TrackLiveStreamCtaAction(liveStreamEvent, lazyOf(delegate), lazyOf(navigator))
            }
            // The countdown gets the order item status and the chosen air time. The watch-live
            // label is passed in through featureNumber.
            CountdownView(
                details?.orderItem?.status,
                airTime,
                featureNumber = watchLiveText,
                onClick = watchLive
            )
            // This state starts false, and only the permission callback below sets it to true.
            // Nothing in this file resets it, so once shown the rule stays for as long as this
            // state is kept.
            var showPermissionDivider by remember { mutableStateOf(false) }
            // This 1dp rule uses the same inset as the header rule.
            if (showPermissionDivider) {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 1.dp)
                        .height(1.dp)
                        .background(TSXETheme.colors.surface3)
                )
            }
            // The prompt is centred in the card. The rule above is drawn only after the prompt
            // reports that permission was not granted.
            NotificationPermissionsView(Modifier.align(Alignment.CenterHorizontally)) { granted ->
                if (!granted) {
                    showPermissionDivider = true
                }
            }
        }
    }
}

/**
 * Turns rejection reason codes into annotated explanation text. Codes with no mapped string are
 * dropped, and a repeated code adds its bullet again. If no codes map, only the generic
 * explanation is returned. The packages flag picks the package wording for both cases.
 */
@Composable
fun displayRejectionReasons(
    reasons: List<String>, packages: Boolean = false
): AnnotatedString {
    // This holds the resolved reason strings in input order.
    val displayReasons = ArrayList<String>()
    for (reasonCode in reasons) {
        // Each known code maps to its string resource, and stringResource resolves it. Any other
        // code, such as "999", gives null.
        val detail: String? = when (reasonCode) {
            "000" -> R.string.evdemex_rejection_reason_000
            "100" -> R.string.evdemex_rejection_reason_100
            "200" -> R.string.evdemex_rejection_reason_200
            "300" -> R.string.evdemex_rejection_reason_300
            "400" -> R.string.evdemex_rejection_reason_400
            "500" -> R.string.evdemex_rejection_reason_500
            "600" -> R.string.evdemex_rejection_reason_600
            "700" -> R.string.evdemex_rejection_reason_700
            "800" -> R.string.evdemex_rejection_reason_800
            "900" -> R.string.evdemex_rejection_reason_900
            "1000" -> R.string.evdemex_rejection_reason_1000
            "1100" -> R.string.evdemex_rejection_reason_1100
            "1200" -> R.string.evdemex_rejection_reason_1200
            "1201" -> R.string.evdemex_rejection_reason_1201
            else -> null
        }?.let { resId -> stringResource(resId) }
        // A null detail means the code was unknown, so it adds nothing.
        detail?.let { it -> displayReasons.add(it) }
    }
    // An empty list, or one with only unknown codes, gives the explanation without reasons.
    if (displayReasons.isEmpty()) {
        return if (packages) {
            annotatedStringResource(R.string.evdemex_order_history_progress_rejected_explanation_packages)
        } else {
            annotatedStringResource(R.string.evdemex_order_history_progress_rejected_explanation)
        }
    } else {
        // Each reason becomes a bullet line ending in a newline, the last one included. For
        // example, ["100", "999", "200"] gives two bullet lines, one for 100 and one for 200.
        val rejectionReasonFormatting = displayReasons.joinToString(separator = "") { it -> "\u2022 $it\n" }
        return if (packages) {
            // The bullet block is passed as a format argument after the null first argument, so
            // the resource text controls where the list appears.
            annotatedStringResource(
                R.string.evdemex_order_history_progress_rejected_explanation_with_reason_codes_packages,
                null,
                rejectionReasonFormatting
            )
        } else {
            annotatedStringResource(
                R.string.evdemex_order_history_progress_rejected_explanation_with_reason_codes,
                null,
                rejectionReasonFormatting
            )
        }
    }
}

/**
 * Maps each status to its header label. REJECTED and REVERTED share the rejected label, with a
 * count suffix when reasons exist. For example, two reasons give the rejected label followed by "
 * - 2 " and the plural for 2. INCOMPLETE uses the complete status string.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StatusBarProgress.toDisplayText(): String = when (this) {
    is StatusBarProgress.SUBMITTED -> stringResource(R.string.evdemex_order_status_submitted)
    is StatusBarProgress.APPROVED -> stringResource(R.string.evdemex_order_status_approved)
    is StatusBarProgress.IN_PROGRESS -> stringResource(R.string.evdemex_order_status_in_progress)
    is StatusBarProgress.AIRING_SOON -> stringResource(R.string.evdemex_order_status_airing_soon)
    is StatusBarProgress.LIVE -> stringResource(R.string.evdemex_order_status_live_now)
    is StatusBarProgress.REJECTED -> {
        // With no reasons the suffix is an empty string, so only the plain rejected label shows.
        val issues = if (reasons.isNotEmpty()) {
            " - ${reasons.size} " + pluralStringResource(R.plurals.evdemex_order_status_rejected_issues, reasons.size)
        } else ""
        // The count suffix is appended to the rejected label.
        stringResource(R.string.evdemex_order_status_rejected) + issues
    }
    is StatusBarProgress.REVERTED -> {
        // REVERTED gets the same count suffix, built from its own reasons list.
        val issues = if (reasons.isNotEmpty()) {
            " - ${reasons.size} " + pluralStringResource(R.plurals.evdemex_order_status_rejected_issues, reasons.size)
        } else ""
        // A reverted order is labelled with the rejected string, not a separate reverted label.
        stringResource(R.string.evdemex_order_status_rejected) + issues
    }
    is StatusBarProgress.INCOMPLETE -> stringResource(R.string.evdemex_order_history_progress_status_complete)
    is StatusBarProgress.CANCELLED -> {
        // A cancellation caused by an air time issue is labelled as a rejection with exactly one
        // issue. Any other cancellation gets the cancelled label.
        if (airTimeIssue) {
            // The count is fixed at one, so the plural is always chosen for 1.
            stringResource(R.string.evdemex_order_status_rejected) + " - 1 " +
                pluralStringResource(R.plurals.evdemex_order_status_rejected_issues, 1)
        } else {
            // This is the plain label for a cancellation with no air time issue.
            stringResource(R.string.evdemex_order_status_cancelled)
        }
    }
}

/**
 * Returns the milliseconds from the clock's current time to estimatedAirTime. The result is
 * negative once that time has passed, and 0 when details or its estimatedAirTime is null.
 */
private fun timeLeft(details: OrderDetails?, clock: Clock): Long {
    // Duration.between measures from now to the air time, so a time one minute ahead gives 60000.
    return details?.estimatedAirTime?.let { Duration.between(clock.systemOffsetDateTime, it).toMillis() } ?: 0L
}

/**
 * Shows the status title and description, and polls the status once per second. Changes are pushed
 * to the parent through statusUpdated, and the parent's progress value is used only to decide
 * whether a change occurred.
 */
@Composable
fun StatusComponent(
    details: OrderDetails?, clock: Clock, progress: StatusBarProgress?, statusUpdated: (StatusBarProgress?) -> Unit
) {
    // The context supplies Resources to the package status helpers, which take Resources and not a
    // composable context.
    val context = LocalContext.current
    // This is the interval between status checks, in milliseconds.
    val delayMillis = 1000L
    androidx.compose.foundation.layout.Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top
    ) {
        // This is remembered, so it is set only on first composition. After that, only the effect
        // below updates it.
        var millisLeft by remember { mutableStateOf(timeLeft(details, clock)) }
        // This is seeded from the parent's progress. The effect overwrites it with the value
        // recomputed from details.
        var orderStatus by remember { mutableStateOf(progress) }
        // Re-evaluates the status every second until the order is rejected or cancelled.
        LaunchedEffect(details, millisLeft) {
            // The loop works by changing the key. Each pass writes a new millisLeft, which
            // restarts the effect. When timeLeft returns the same value again, for example 0
            // because there is no estimatedAirTime, the key does not change and polling stops
            // after one more pass.
            orderStatus = details?.toStatusBarProgress(clock)
            // The status is reported only when it differs from the parent's current value. This
            // avoids a redundant state write each second.
            if (orderStatus != progress) {
                statusUpdated(orderStatus)
            }
            // REJECTED and CANCELLED end polling. REVERTED is not in this check, so a reverted
            // order keeps being polled.
            if (orderStatus !is StatusBarProgress.REJECTED && orderStatus !is StatusBarProgress.CANCELLED) {
                delay(delayMillis)
                // This assignment is what restarts the effect whenever the value has changed.
                millisLeft = timeLeft(details, clock)
            }
        }
        // A bundle with an INCOMPLETE status shows the complete string. Other statuses use
        // toPackageGeneralStatus, and a null result or a null status falls back to the same
        // complete string. Single orders use toDisplayText, or an empty string when the status is
        // null.
        val statusText = if (details?.timeSlotPackageDetails != null) {
            val resources = context.resources
            (if (orderStatus is StatusBarProgress.INCOMPLETE) {
                resources.getString(R.string.evdemex_order_history_progress_status_complete)
            } else {
                orderStatus?.toPackageGeneralStatus(resources)
            }) ?: stringResource(R.string.evdemex_order_history_progress_status_complete)
        } else {
            orderStatus?.toDisplayText() ?: ""
        }
        // The title is tagged "In Progress Status" for tests.
        Text(
            text = statusText,
            modifier = Modifier
                .padding(top = 16.dp)
                .resourceId("In Progress Status"),
            style = TSXETheme.typography.subtitleSemiBold
        )
        // The description padding and style are shared by both description variants below.
        val descriptionModifier = Modifier.padding(top = 4.dp, end = 16.dp, bottom = 10.dp)
        val descriptionStyle = TSXETheme.typography.captionSemiBold.copy(
            color = TSXETheme.colors.textIconSecondary
        )
        // The four alert statuses get an icon and alert text. Every other status, null included,
        // gets a plain description.
        if (orderStatus !is StatusBarProgress.AIRING_SOON &&
            orderStatus !is StatusBarProgress.REJECTED &&
            orderStatus !is StatusBarProgress.CANCELLED &&
            orderStatus !is StatusBarProgress.REVERTED
        ) {
            // A bundle's subtitle from toPackageGeneralSubtitle takes precedence. When that is
            // null the per-status text is used.
            val packageSubtitle = if (details?.timeSlotPackageDetails != null) {
                orderStatus?.toPackageGeneralSubtitle(context.resources)
            } else null
            // APPROVED and LIVE have their own descriptions. SUBMITTED, IN_PROGRESS, INCOMPLETE
            // and null all use the submitted description.
            Text(
                text = packageSubtitle ?: when (orderStatus) {
                    StatusBarProgress.APPROVED -> stringResource(R.string.evdemex_order_history_progress_approved_description)
                    StatusBarProgress.LIVE -> stringResource(R.string.evdemex_order_history_progress_live_now_description)
                    else -> stringResource(R.string.evdemex_order_history_progress_submitted_description)
                },
                modifier = descriptionModifier.resourceId("In Progress Status Description"),
                style = descriptionStyle
            )
        } else {
            // AIRING_SOON gets a clock icon in the warning colour. REJECTED, CANCELLED and
            // REVERTED get an error icon in the error colour.
            androidx.compose.foundation.layout.Row(
                modifier = descriptionModifier,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon and its tint are picked by the same AIRING_SOON test, so they always
                // change together.
                androidx.compose.foundation.Image(
                    painter = painterResource(
                        id = if (orderStatus == StatusBarProgress.AIRING_SOON) CommonR.drawable.ic_time_filled else CommonR.drawable.ic_error_circle
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp),
                    colorFilter = ColorFilter.tint(
                        if (orderStatus == StatusBarProgress.AIRING_SOON) TSXETheme.colors.persistentWarning else TSXETheme.colors.persistentError
                    )
                )
                // Rounds up to whole minutes. For example, 150000 ms gives 2.5, which shows 3, and
                // 120001 ms gives 3. The value is only shown when millisLeft is at least 120000 ms, so
                // it is always 2 or more.
                val timeLeft = ceil(
                    millisLeft.toFloat() / 60000.0f
                ).toInt()
                // The bundle subtitle is again preferred over the built-in alert texts.
                val packageSubtitle = if (details?.timeSlotPackageDetails != null) {
                    orderStatus?.toPackageGeneralSubtitle(context.resources)
                } else null
                // The cases are checked in order: rejected or reverted, then cancelled, then
                // airing soon. For airing soon, at least 120000 ms left shows the rounded minute
                // count, and anything less shows the fixed two-minute text. For example, 90000 ms,
                // or a negative value after the air time has passed, shows the two-minute text.
                Text(
                    text = packageSubtitle ?: when {
                        orderStatus is StatusBarProgress.REJECTED || orderStatus is StatusBarProgress.REVERTED ->
                            stringResource(R.string.evdemex_order_history_progress_rejected_description)
                        orderStatus is StatusBarProgress.CANCELLED ->
                            stringResource(R.string.evdemex_order_history_progress_cancelled_description)
                        millisLeft >= 120000L ->
                            stringResource(R.string.evdemex_order_history_progress_airing_soon_x_minutes_description, timeLeft)
                        else ->
                            stringResource(R.string.evdemex_order_history_progress_airing_soon_2_minutes_description)
                    },
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .resourceId("In Progress Status Description"),
                    style = descriptionStyle
                )
            }
        }
    }
}
