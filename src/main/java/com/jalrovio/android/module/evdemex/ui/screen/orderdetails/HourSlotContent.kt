/*
 * Draws the air-time rows listed under one hour key in a column inside a Box, tinting each row and
 * choosing its text and icon by a display status. That status comes from the air time, the order
 * item read from the result state and the lazily resolved clock. Reading airTimesByHour and
 * orderDetailsResult during composition makes this content recompose when either changes. Each row
 * keeps its own remembered countdown, which a LaunchedEffect hands to AirCountdownUpdater and
 * restarts whenever the status or the countdown value changes.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.component.toCountdown
import com.jalrovio.android.module.evdemex.ui.utils.toOffsetDateTimeAt
import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeFormatter

/**
 * hourSlot selects the entry in airTimesByHour to draw and also appears in the column's resource
 * id, so each hour's column can be told apart.
 */
class HourSlotContent(
    private val hourSlot: Int,
    private val airTimesByHour: MutableState<Map<Int, List<BundleAirTime>>>,
    private val orderDetailsResult: State<Result<OrderDetails>?>,
    private val clockLazy: Lazy<Clock>
) {

    /**
     * Being a BoxScope extension operator, this content can only be invoked with a BoxScope as
     * receiver.
     */
    @Composable
    operator fun BoxScope.invoke() {
        Column(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .resourceId("Hour Slot $hourSlot"),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // When the map has no entry for hourSlot, the column is composed with no rows at all.
            airTimesByHour.value[hourSlot]?.forEachIndexed { index, airTime ->
                val orderItem = orderDetailsResult.value?.getOrNull()?.orderItem
                // The first row to reach this line resolves the Lazy, and later rows reuse the
                // same Clock instance.
                val clock = clockLazy.value
                // The order item is null while the result state is null or holds a failure, and it
                // is passed to toDisplayStatus as is.
                val eventStatus = airTime.toDisplayStatus(orderItem, clock)

                // The milliseconds until air time are computed once, when this position is first
                // composed. The value goes negative once the estimated air time has passed. After
                // that, only AirCountdownUpdater updates it.
                val countdown = remember {
                    // For example, a clock reading of 10:00:00 and an estimated air time of
                    // 10:05:30 give a starting value of 330000.
                    mutableStateOf(
                        Duration.between(clock.systemOffsetDateTime, airTime.estimatedAirTime)
                            .toMillis()
                    )
                }
                val itemShape = RoundedCornerShape(6.dp)

                // Whenever either key changes, the running effect is cancelled and a new
                // AirCountdownUpdater run is launched. So each countdown update it writes starts
                // the next run.
                LaunchedEffect(eventStatus, countdown.value) {
                    AirCountdownUpdater(eventStatus, airTime, clockLazy, countdown)()
                }

                // The outer padding comes before the border so the outline sits inset from the
                // column edge. The inner padding comes after the background, so the text is inset
                // inside the filled shape.
                val rowModifier = Modifier
                    .padding(start = 10.dp, end = 16.dp)
                    .border(1.dp, TSXETheme.colors.buttonSecondary, itemShape)
                    .fillMaxWidth()
                    .height(28.dp)
                    .run {
                        // The when is used as the modifier value, so it must cover every status;
                        // adding a status means adding a branch here.
                        when (eventStatus) {
                            EventStatus.ERROR -> background(
                                TSXETheme.colors.persistentErrorDeem,
                                itemShape
                            )

                            EventStatus.COUNTDOWN -> background(
                                TSXETheme.colors.buttonPressed,
                                itemShape
                            )

                            EventStatus.LIVE_NOW -> background(
                                TSXETheme.colors.persistentWarningDeem,
                                itemShape
                            )
                            EventStatus.COMPLETE -> background(
                                TSXETheme.colors.buttonSecondary,
                                itemShape
                            )
                            // Upcoming rows keep only the border, with no fill.
                            EventStatus.UPCOMING -> this
                        }
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                Row(
                    modifier = rowModifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = airTime.featureName.orEmpty(),
                        modifier = Modifier.resourceId("Feature $index"),
                        style = TSXETheme.typography.button
                            .copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    // The weighted spacer takes all the free width, which pushes the status text
                    // and the trailing icon to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // Any status other than countdown and live shows the estimated time converted
                    // for America/New_York in the 12-hour pattern, so 14:05 there reads 02:05 PM.
                    val statusText = when (eventStatus) {
                        EventStatus.COUNTDOWN -> countdown.value.toCountdown()
                        EventStatus.LIVE_NOW -> stringResource(com.jalrovio.android.module.evdemex.R.string.evdemex_order_details_package_air_times_air_time_live_now)
                        else -> DateTimeFormatter.ofPattern("hh:mm a")
                            .format(airTime.estimatedAirTime.toOffsetDateTimeAt("America/New_York")) ?: ""
                    }
                    // Only live rows use the warning colour for the status text; every other
                    // status uses the secondary text colour.
                    Text(
                        text = statusText,
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .resourceId("Status $index"),
                        style = TSXETheme.typography.captionSemiBold
                            .copy(
                                color = if (eventStatus == EventStatus.LIVE_NOW) {
                                    TSXETheme.colors.persistentWarning
                                } else {
                                    TSXETheme.colors.textIconSecondary
                                }
                            )

                    )
                    // Statuses without an icon get an empty 16dp box, so the status text lines up
                    // with rows that do show an icon.
                    when (eventStatus) {
                        EventStatus.COMPLETE -> Image(
                            painter = painterResource(R.drawable.ic_confirmation_circle),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .resourceId("Confirmation Icon $index"),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.textIconSecondary)
                        )

                        EventStatus.ERROR -> Image(
                            painter = painterResource(R.drawable.ic_error_circle),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .resourceId("Error Icon $index"),
                            colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                        )

                        else -> Box(modifier = Modifier.width(16.dp))
                    }
                }
            }
        }
    }
}
