/*
 * Shows one order's package air times as a 24-row hour table, under a header with the package date
 * and a progress count. Order details are collected from the repository flow as state. An effect
 * regroups the air times by local hour whenever the list changes and stores the result in a
 * remembered map that every hour row is given. On the first non-empty fill the list scrolls to the
 * earliest hour. TableRow lays out both the header and the hour rows, and toDisplayStatus turns an
 * air time, the order item's status and the clock into the EventStatus that picks the header
 * wording.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.isIn
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.compose.inject
import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

@Composable
fun PackageAirTimesView(orderId: String) {
    val currentNavigator by inject<Navigator>(qualifier = KOIN_QUALIFIER)
    val evdeMexRepo by inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
    // The clock is wrapped in lazyOf further down so each hour row receives it as a Lazy.
    val currentClock by inject<Clock>(qualifier = KOIN_QUALIFIER)

    // The value is null until the flow first emits, and getOrNull yields null for a failed Result,
    // so a loading or failed order renders like one with no air times.
    val orderState = evdeMexRepo.order(orderId).collectAsState(null)

    // Keys are hours 0 to 23 in currentTimeZone. The state object itself, not its value, is passed
    // to every hour row.
    val airTimesByHour = remember { mutableStateOf<Map<Int, List<BundleAirTime>>>(mapOf()) }
    var sortedAirTimes by airTimesByHour

    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Hour grouping, the scroll target and the subtitle date all use this fixed zone, whatever the
    // device's zone is.
    val currentTimeZone = "America/New_York"

    // The effect is keyed on the air-time list, so it restarts when the list changes and cancels
    // any run still waiting in delay.
    LaunchedEffect(orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes) {
        // This is read before the map is reassigned, so the scroll happens only when the previous
        // map was empty, which means the first fill or a refill after the list was emptied.
        val shouldScrollToStart = sortedAirTimes.isEmpty()
        sortedAirTimes = orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes?.let {
            val sortedList = it.sortedBy { time -> time.estimatedAirTime }
            // Sorting first keeps each hour's list in time order. Because groupBy keeps the order
            // in which keys first appear, the map's first entry is the earliest hour. For example,
            // New York times 14:30 and 09:15 give {9=[09:15], 14=[14:30]}.
            sortedList.groupBy { time -> time.estimatedAirTime.toOffsetDateTimeAt(currentTimeZone).hour }
        } ?: mapOf()

        // On the first fill, scroll to the hour of the earliest air time
        if (shouldScrollToStart && sortedAirTimes.isNotEmpty()) {
            // If the air-time list changes during this 200 ms wait, this run is cancelled and it
            // does not scroll.
            delay(200)
            orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes?.sortedBy { it.estimatedAirTime }?.firstOrNull()?.estimatedAirTime?.let {
                // The item index equals the hour because the list holds exactly the items 0..23 in
                // order. An earliest air time of 09:15 gives scrollToItem(9).
                val startHour = it.toOffsetDateTimeAt(currentTimeZone).hour
                coroutineScope.launch {
                    lazyListState.scrollToItem(startHour)
                }
            }
        }
    }

    Column(
        modifier = Modifier.background(TSXETheme.colors.surface0).resourceId("Package Air Times"),
        verticalArrangement = Arrangement.Top
    ) {
        Row(modifier = Modifier.height(48.dp), horizontalArrangement = Arrangement.Start) {
            Image(
                painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
                contentDescription = stringResource(id = R.string.evdemex_content_description_up),
                modifier = Modifier
                    .resourceId("upButton")
                    .align(Alignment.CenterVertically)
                    .size(48.dp)
                    .clickable { currentNavigator.navigateUp() }
                    .padding(12.dp)
            )
            Text(
                text = stringResource(id = R.string.evdemex_order_details_package_air_times_title, orderId),
                modifier = Modifier.align(Alignment.CenterVertically).resourceId("title"),
                style = TSXETheme.typography.subtitleSemiBold
            )
        }
        Divider()

        TableRow(
            label = stringResource(id = R.string.evdemex_order_details_package_air_times_table_header),
            isLast = false,
            height = 40.dp
        ) {
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
                val totalAirTimes = orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes?.size
                val completedAirTimes = orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes?.count { it.status == BundleAirTime.Status.RENDERED }
                // This is the 1-based position of the next air time, capped at the total. With 3
                // of 5 rendered it shows 4 of 5; with all 5 rendered it shows min(6, 5) = 5.
                val completedCounter = completedAirTimes?.let { minOf(it + 1, totalAirTimes ?: (it + 1)) }

                // This takes the first QUEUED entry in the repository's order, not the sorted
                // order. When nothing is queued it is null, and null gets the same "completed"
                // wording as COMPLETE and ERROR.
                val uiState = orderState.value?.getOrNull()?.timeSlotPackageDetails?.airTimes?.firstOrNull { it.status == BundleAirTime.Status.QUEUED }
                    ?.toDisplayStatus(orderState.value?.getOrNull()?.orderItem, currentClock)

                // The first entry of the sorted map is the earliest air time. An empty map leaves
                // the subtitle blank.
                val subtitleDate = sortedAirTimes.values.firstOrNull()?.firstOrNull()?.estimatedAirTime?.let { DateTimeFormatter.ofPattern("EEE MMM d").format(it.toOffsetDateTimeAt(currentTimeZone)) } ?: ""

                Text(
                    text = subtitleDate,
                    modifier = Modifier.resourceId("Package Date"),
                    style = TSXETheme.typography.button.copy(color = TSXETheme.colors.textIconSecondary)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Both values are null when the order is not loaded, has failed, or has no
                // package, and then the count is hidden.
                if (completedCounter != null && totalAirTimes != null) {
                    Text(
                        text = when (uiState) {
                            com.jalrovio.android.module.evdemex.ui.screen.orderdetails.EventStatus.COMPLETE, com.jalrovio.android.module.evdemex.ui.screen.orderdetails.EventStatus.ERROR, null -> stringResource(id = R.string.evdemex_order_details_package_air_times_completed, completedCounter, totalAirTimes)
                            com.jalrovio.android.module.evdemex.ui.screen.orderdetails.EventStatus.COUNTDOWN -> stringResource(id = R.string.evdemex_order_details_package_air_times_airing_soon, completedCounter, totalAirTimes)
                            com.jalrovio.android.module.evdemex.ui.screen.orderdetails.EventStatus.LIVE_NOW -> stringResource(id = R.string.evdemex_order_details_package_air_times_live_now, completedCounter, totalAirTimes)
                            com.jalrovio.android.module.evdemex.ui.screen.orderdetails.EventStatus.UPCOMING -> stringResource(id = R.string.evdemex_order_details_package_air_times_up_next, completedCounter, totalAirTimes)
                        },
                        modifier = Modifier.resourceId("Completed Count"),
                        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }
            }
        }

        LazyColumn(state = lazyListState) {
            // All 24 hours are always listed, including hours that have no air times.
            items((0..23).toList()) { hour ->
                AirTimeHourItem(hour, airTimesByHour, orderState, lazyOf(currentClock))
            }
        }
    }
}

/**
 * One row of the table: the hour as "1 PM" and that hour's air times.
 */
@Composable
private fun AirTimeHourItem(
    hour: Int,
    airTimesByHour: MutableState<Map<Int, List<BundleAirTime>>>,
    orderState: State<Result<OrderDetails>?>,
    clock: Lazy<Clock>
) {
    // The "h a" pattern renders hour 0 as "12 AM" and hour 13 as "1 PM".
    TableRow(LocalTime.of(hour, 0).format(DateTimeFormatter.ofPattern("h a")), resourceId = "Hour $hour") {
        with(HourSlotContent(hour, airTimesByHour, orderState, clock)) { invoke() }
    }
}

/**
 * Lays out a row with a 67 dp label column, a 1 dp vertical rule and the content filling the
 * remaining width. A Divider is drawn below the row unless isLast is true. The row is at least
 * height tall and grows to fit taller content.
 */
@Composable
fun TableRow(
    label: String,
    isLast: Boolean = false,
    height: Dp = 60.dp,
    resourceId: String? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // IntrinsicSize.Min bounds the row's height to its children, so the fillMaxHeight rule matches
    // the tallest column instead of being unbounded.
    Row(modifier = Modifier
        .height(IntrinsicSize.Min)
        .defaultMinSize(minHeight = height), horizontalArrangement = Arrangement.Start) {
        Box(modifier = Modifier.width(67.dp).align(Alignment.CenterVertically)) {
            Text(
                text = label,
                modifier = resourceId?.let { Modifier.align(Alignment.Center).resourceId(it) } ?: Modifier.align(Alignment.Center),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
            )
        }
        Box(Modifier
            .fillMaxHeight()
            .width(1.dp)
            .background(TSXETheme.colors.surface3)
            .resourceId("divider"))
        Box(
            modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
    if (!isLast) Divider()
}

/**
 * RENDERED maps to COMPLETE. QUEUED with a cancelled, incomplete or rejected order item maps to
 * ERROR. QUEUED with a READY_FOR_FULFILLMENT item is judged against the clock. Every other case
 * maps to UPCOMING.
 */
internal fun BundleAirTime.toDisplayStatus(orderItem: OrderItem?, clock: Clock): EventStatus {
    var statusUp: EventStatus

    if (this.status == BundleAirTime.Status.RENDERED) return EventStatus.COMPLETE

    if (this.status == BundleAirTime.Status.QUEUED && orderItem?.status.isIn(listOf(OrderItem.Status.CANCELLED, OrderItem.Status.INCOMPLETE, OrderItem.Status.REJECTED))) {
        statusUp = EventStatus.ERROR
    } else {
        statusUp = EventStatus.UPCOMING
    }

    if (this.status == BundleAirTime.Status.QUEUED && orderItem?.status == OrderItem.Status.READY_FOR_FULFILLMENT) {
        // The value is positive while the air time is still ahead. For an air time of 10:05: at
        // 10:00 it is 300000 and gives COUNTDOWN, at 10:05:30 it is -30000 and gives LIVE_NOW, and
        // at 10:07 it is -120000 and gives ERROR.
        val timeUntilAir = Duration.between(clock.systemOffsetDateTime, this.estimatedAirTime).toMillis()
        // Still queued more than a minute after the planned air time
        if (timeUntilAir < -60000) return EventStatus.ERROR
        return when {
            timeUntilAir <= 0 -> {
                EventStatus.LIVE_NOW
            }
            // The 10-minute window is 600000 ms. Beyond it statusUp is returned, which is UPCOMING
            // here because READY_FOR_FULFILLMENT is not one of the error statuses.
            timeUntilAir < 10 * 60 * 1000 -> {
                EventStatus.COUNTDOWN
            }
            else -> {
                statusUp
            }
        }
    }

    return statusUp
}
