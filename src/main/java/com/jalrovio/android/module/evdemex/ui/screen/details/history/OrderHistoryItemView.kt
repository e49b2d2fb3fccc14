/*
 * Renders one row of an order history list from an OrderDetails: a thumbnail, product and package
 * text, air date and time, price with any refund, and either a status notice or reorder and
 * keepsake buttons. The row derives a few flags once (cancelled, rejected, rendered air time in a
 * cancelled package, status bar progress from the injected clock), and every later section
 * branches on them. Tapping the row passes the orderId to viewDetails, and the keepsake button
 * calls keepsakeClicked. The reorder button launches orderReorderAndNavigate on a coroutine scope
 * tied to this composable, guarded by a remembered isReordering flag. A warning strip appears
 * below the row when no keepsake video exists for an order that does not show the cancelled or
 * rejected notice.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.Refund
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import com.jalrovio.android.module.evdemex.ui.utils.toPackageTimeSlotString
import com.jalrovio.android.module.evdemex.ui.utils.toTimeSlotString
import com.jalrovio.android.module.evdemex.ui.utils.hasRefunds
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

/**
 * keepsakeClicked and viewDetails are supplied by the caller and only invoked here; the reorder
 * path is the only one that uses the injected navigator itself.
 */
@Composable
fun OrderHistoryItemView(
    item: OrderDetails,
    index: Int,
    keepsakeClicked: () -> Unit,
    viewDetails: (String) -> Unit,
) {
    // Each dependency is resolved from Koin under the module's qualifier through a lazy delegate,
    // so it is looked up on first read; navigator and repository are first read inside the reorder
    // click.
    val navigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val repository by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    val clock by inject<Clock>(qualifier = KOIN_QUALIFIER)
    val scope = rememberCoroutineScope()
    // Remembered across recompositions of this row; it stays true while a reorder coroutine is
    // running so repeated taps are ignored.
    var isReordering by remember { mutableStateOf(false) }

    val isCancelled = item.status == OrderDetails.Status.CANCELLED
    // Can only be true for a cancelled order. A null package or null air time list yields null,
    // which the == true check turns into false; a cancelled package with one RENDERED air time
    // among several yields true.
    val hasRenderedAirTime = isCancelled && item.timeSlotPackageDetails?.airTimes?.any { it.status == BundleAirTime.Status.RENDERED } == true
    // Rejection is read from the order item, not from the order status, so an item can be both
    // cancelled and rejected, and both thumbnail treatments then apply.
    val isRejected = item.orderItem?.status == OrderItem.Status.REJECTED
    // Depends on the current time from clock and is used only to decide whether the reorder button
    // may appear.
    val statusBarProgress = item.toStatusBarProgress(clock)

    // The index only feeds the resource id, so each row in a list gets a distinct lookup tag such
    // as "Order History Item 3".
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
            .resourceId("Order History Item $index"),
        verticalArrangement = Arrangement.Top
    ) {
        // The fixed 120 dp height holds the 112 dp thumbnail, and the status or action row is
        // pinned to this layout's bottom edge.
        ConstraintLayout(
            modifier = Modifier.height(120.dp)
        ) {
            // There are eight references, one per positioned child; packageRef is only attached
            // when package details exist.
            val (imageRef, titleRef, packageRef, dateRef, priceRef, statusRef, clickRef, chevronRef) = createRefs()
            val theme = TSXETheme

            // thumbnail image
            Box(
                modifier = Modifier
                    .size(75.dp, 112.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .constrainAs(imageRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }
            ) {
                // A missing thumbnailUrl falls back to a bundled placeholder drawable. Rejected
                // items are blurred by 16 dp, and an icon is drawn over the blurred image below.
                AsyncImage(
                    model = item.thumbnailUrl
                        ?: com.jalrovio.android.module.evdemex.R.drawable.evdemex_preview_placeholder_rectangle,
                    contentDescription = null,
                    modifier = when (isRejected) {
                        true -> Modifier
                            .fillMaxSize()
                            .blur(16.dp)
                        else -> Modifier
                            .fillMaxSize()
                    },
                    contentScale = ContentScale.Crop
                )
                // Half-transparent black layer that dims cancelled orders; it is declared after
                // AsyncImage so it is drawn on top of the image.
                if (isCancelled) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0f, 0f, 0f, 0.5f))
                    )
                }
                if (isRejected) {
                    Image(
                        painter = painterResource(R.drawable.ic_crossed_eye),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(24.dp)
                    )
                }
            }

            // product name
            Text(
                text = item.orderItemProductShortDescription
                    ?: stringResource(id = R.string.evdemex_order_history_item_title),
                modifier = Modifier
                    .constrainAs(titleRef) {
                        top.linkTo(parent.top)
                        // Every text row aligns its start to this title, which sits 16 dp after
                        // the 75 dp thumbnail.
                        start.linkTo(imageRef.end, margin = 16.dp)
                    }
                    .resourceId("Type"),
                style = theme.typography.body,
            )

            // package name
            if (item.timeSlotPackageDetails != null) {
                Row(
                    modifier = Modifier.constrainAs(packageRef) {
                        top.linkTo(titleRef.bottom, margin = 2.dp)
                        start.linkTo(titleRef.start)
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(
                            R.string.evdemex_package_overview_description,
                            item.timeSlotPackageDetails.name,
                            item.timeSlotPackageDetails.numPlays
                        ),
                        modifier = Modifier.resourceId("Package"),
                        style = theme.typography.captionRegular,
                    )
                    // The error icon beside the package name marks a cancelled package in which at
                    // least one air time was already rendered.
                    if (hasRenderedAirTime) {
                        Image(
                            painter = painterResource(CommonR.drawable.ic_error_circle),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(theme.colors.persistentError),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(16.dp)
                        )
                    }
                }
            }

            // air date
            val airDate =
                item.timeSlotPackageDetails?.airTimes?.firstOrNull()?.estimatedAirTime?.toOffsetDateTimeAt(
                    "America/New_York"
                ) ?: item.estimatedAirTime?.toOffsetDateTimeAt("America/New_York")
                ?: item.timeSlot?.startTime?.atOffset(
                    ZoneOffset.UTC
                ) ?: item.createdTimestamp.withOffsetSameInstant(
                    ZoneId.of("America/New_York").rules.getOffset(item.createdTimestamp.toInstant())
                )
            // For example, an order with no package, no estimated air time and no time slot shows
            // its creation instant at New York's offset at that moment: -05:00 in winter or -04:00
            // in summer.
            Row(
                modifier = Modifier.constrainAs(dateRef) {
                    // The package row is only composed when package details exist, so without them
                    // the date anchors directly under the title.
                    top.linkTo(
                        if (item.timeSlotPackageDetails != null) packageRef.bottom else titleRef.bottom,
                        margin = 2.dp
                    )
                    start.linkTo(titleRef.start)
                },
            ) {
                // The date comes from the first non-null source, in this order. First is the
                // package's first air time, then the order's estimated air time, both in
                // America/New_York. Next is the time slot start in UTC. Last is the creation
                // timestamp, shifted to New York's offset at the creation instant.
                Text(
                    text = Formatting.formatAirDate(airDate),
                    modifier = Modifier.resourceId("Date"),
                    style = theme.typography.captionRegular,
                )

                // air time
                val allEstimatedAirTimes =
                    item.timeSlotPackageDetails?.toPackageTimeSlotString()
                        ?: item.estimatedAirTime?.toOffsetDateTimeAt("America/New_York")
                            ?.let { Formatting.formatAirTime(it) }
                        ?: item.timeSlot?.toTimeSlotString() ?: Formatting.formatAirTime(
                            item.createdTimestamp.withOffsetSameInstant(
                                ZoneId.of("America/New_York").rules.getOffset(item.createdTimestamp.toInstant())
                            )
                        )
                // The time follows the same source order as the date, except that a package
                // supplies its own time slot string in place of its first air time, and a time
                // slot uses its own string; a null result shows as an empty string.
                Text(
                    text = allEstimatedAirTimes ?: "",
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .resourceId("Time"),
                    style = theme.typography.captionRegular,
                )
            }

            // price
            Row(
                modifier = Modifier.constrainAs(priceRef) {
                    top.linkTo(dateRef.bottom, margin = 2.dp)
                    start.linkTo(titleRef.start)
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A cancelled or refunded order shows its total struck through in the secondary
                // color, with the remaining amount added beside it below when refunds exist.
                val priceStyle = when {
                    isCancelled || item.hasRefunds() -> theme.typography.captionRegular.copy(
                        color = theme.colors.textIconSecondary,
                        textDecoration = TextDecoration.LineThrough
                    )
                    else -> theme.typography.body.run {
                        when (isCancelled) {
                            true -> copy(textDecoration = TextDecoration.LineThrough)
                            else -> this
                        }
                    }
                }

                Text(
                    text = Formatting.formatCurrency(item.total, item.timeSlotPackageDetails == null),
                    modifier = Modifier.resourceId("Price"),
                    style = priceStyle,
                )
                // Only SUCCEEDED refunds are subtracted, and the result is floored at zero. A
                // total of 5000 with a SUCCEEDED refund of 3000 and a 1000 refund in another
                // status shows 2000; SUCCEEDED refunds summing to 6000 show 0; a null refund list
                // subtracts 0.
                if (item.hasRefunds()) {
                    Text(
                        text = Formatting.formatCurrency(
                            kotlin.math.max(
                                0,
                                item.total - (item.refunds?.filter { it.status == Refund.Status.SUCCEEDED }
                                    ?.sumOf { it.amount } ?: 0)
                            ),
                            item.timeSlotPackageDetails == null
                        ),
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .resourceId("Price After Refund"),
                        style = theme.typography.body
                    )
                }
            }

            // click
            Box(
                modifier = Modifier
                    .constrainAs(clickRef) {
                        // This box fills the whole layout and is declared after the thumbnail and
                        // texts, so it lies above them and a tap on any of them opens the order's
                        // details. The status row and chevron are declared later and sit above it.
                        width = Dimension.matchParent
                        height = Dimension.matchParent
                    }
                    .clickable { viewDetails(item.orderId) }
            )

            // status or actions
            if (isCancelled && !hasRenderedAirTime || isRejected) {
                // && binds tighter than ||, so the notice shows for any rejected item, and for a
                // cancelled order only when none of its package air times was rendered. A
                // cancelled order with a rendered air time gets the action buttons instead.
                Row(
                    modifier = Modifier.constrainAs(statusRef) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(titleRef.start)
                    },
                ) {
                    Image(
                        painter = painterResource(CommonR.drawable.ic_error_circle),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(theme.colors.persistentError),
                        modifier = Modifier
                            .padding(end = 4.dp, bottom = 20.dp)
                            .size(16.dp)
                    )
                    // When an item is both rejected and cancelled, the rejected text wins; the
                    // test tag is the same for either text.
                    Text(
                        text = stringResource(id = if (isRejected) R.string.evdemex_order_status_rejected else R.string.evdemex_order_status_cancelled),
                        modifier = Modifier.testTag("Cancelled Status"),
                        style = theme.typography.captionRegular,
                    )
                }
            } else {
                Row(
                    modifier = Modifier.constrainAs(statusRef) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(titleRef.start)
                    },
                ) {
                    // The item qualifies when its status bar progress is APPROVED, AIRING_SOON or
                    // LIVE, or when its order item is FULFILLED.
                    val allowKeepsake = (statusBarProgress in listOf(StatusBarProgress.APPROVED, StatusBarProgress.AIRING_SOON, StatusBarProgress.LIVE) || item.orderItem?.status == OrderItem.Status.FULFILLED)
                    // Reorder also needs user-generated content and is never offered when the
                    // order has package details.
                    if (item.userGeneratedContentId != null && allowKeepsake && item.timeSlotPackageDetails == null) {
                        SecondaryButton(
                            text = stringResource(id = R.string.evdemex_reorder),
                            onClick = {
                                if (!isReordering) {
                                    // The flag is set before launching, so a second tap that
                                    // arrives before the coroutine starts is already rejected.
                                    isReordering = true
                                    scope.launch {
                                        // Only one reorder runs at a time, scoped to this
                                        // composable.
                                        try {
                                            // The already-injected instances are wrapped again as
                                            // Lazy values for this call.
                                            orderReorderAndNavigate(item, lazyOf(repository), lazyOf(navigator))
                                        } finally {
                                            // This runs on success, on failure, or when the scope
                                            // is cancelled, so the button becomes usable again
                                            // after any outcome.
                                            isReordering = false
                                        }
                                    }
                                }
                            },
                            size = ButtonSize.SMALL,
                            modifier = Modifier
                                .padding(end = 10.dp),
                            // a full-width reorder button would leave the keepsake button no width in this row
                            fillWidth = false
                        )
                    }
                    // The keepsake button always shows in this branch but is enabled only once a
                    // keepsake video URL exists.
                    SecondaryButton(
                        text = stringResource(id = R.string.evdemex_order_history_view_keepsake),
                        onClick = keepsakeClicked,
                        size = ButtonSize.SMALL,
                        painter = painterResource(CommonR.drawable.ic_play_circle),
                        alignment = ButtonIconAlignment.END,
                        enabled = item.keepsakeVideoUrl != null,
                    )
                }
            }

            // chevron
            Image(
                painter = painterResource(CommonR.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier.constrainAs(chevronRef) {
                    // Pinned to the top end corner, level with the title.
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            )
        }
        // The warning shows exactly where the action buttons show (the order is neither cancelled
        // without a rendered air time nor rejected), and only while no keepsake video URL exists,
        // which is also when the keepsake button is disabled.
        if (item.keepsakeVideoUrl == null && !(isCancelled && !hasRenderedAirTime) && !isRejected) {
            Row(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 8.dp)
                    .background(
                        color = TSXETheme.colors.buttonSecondary,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(8.dp),
            ) {
                Image(
                    painter = painterResource(CommonR.drawable.ic_error_circle),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(TSXETheme.colors.textIconSecondary),
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp)
                )
                Text(
                    text = stringResource(id = R.string.evdemex_order_history_item_keepsake_warning),
                    modifier = Modifier
                        .resourceId("keepsake in progress"),
                    style = TSXETheme.typography.captionRegular.copy(
                        color = TSXETheme.colors.textIconSecondary
                    ),
                )
            }
        }
    }
}
