/*
 * Shows a countdown banner for an order item that is ready for fulfillment, counting down to the
 * given time and optionally showing a feature number pill. The first LaunchedEffect sets the
 * remaining milliseconds whenever the target time changes. The second restarts each time that
 * value changes, waits one second and recomputes it, so each update schedules the next tick. The
 * banner hides itself while the target is further away than its window, and toCountdown turns the
 * remaining milliseconds into the displayed text.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderItem
import kotlinx.coroutines.delay
import org.koin.androidx.compose.inject
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime
import kotlin.math.floor
import kotlin.time.Duration.Companion.seconds

@Composable
fun CountdownView(
    status: OrderItem.Status?,
    time: OffsetDateTime?,
    modifier: Modifier = Modifier,
    featureNumber: String? = null,
    shortCountdown: Boolean = false,
    onClick: (() -> Unit)? = null
) {

    // Any other status, or no time, means nothing is drawn and no effects are started.
    if (time == null || !(status == OrderItem.Status.READY_FOR_FULFILLMENT)) return

    val clock:Clock by inject(KOIN_QUALIFIER)
    // The first composition starts at -1, which passes both hide checks and picks the live-now
    // label until the first effect stores the real difference.
    var timeRemaining: Long by remember { mutableStateOf(-1L) }

    LaunchedEffect(time) {
        timeRemaining = Duration.between(clock.systemOffsetDateTime, time).toMillis()
    }
    // Keyed on the value it writes, so each new value relaunches this effect one second later,
    // which keeps the countdown ticking.
    LaunchedEffect(timeRemaining) {
        delay(1.seconds.inWholeMilliseconds)
        // Once the target time has passed this goes negative and keeps falling, so ticking
        // continues after the event is live.
        timeRemaining = Duration.between(clock.systemOffsetDateTime, time).toMillis()
    }

    // The short countdown uses a 600000 ms window, so anything more than ten minutes out renders
    // nothing.
    if (shortCountdown && timeRemaining > (60000*10)) return // 10 minutes
    // The full countdown uses a window of 86400000 ms.
    if (!shortCountdown && timeRemaining > (60000*1440)) return // 24 hours

    Row (
        modifier = modifier.background(color = TSXETheme.colors.persistentWarningDeem)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            // A value of exactly zero or less counts as live now.
            Text(
                text = if (timeRemaining > 0) stringResource(R.string.evdemex_livestream_modal_in_progress_time_airing_in)
                else stringResource(R.string.evdemex_livestream_modal_progress_time_live_now),
                style = TSXETheme.typography.captionSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier.resourceId("Countdown description")
            )
            Text(
                text = timeRemaining.toCountdown(),
                style = TSXETheme.typography.subtitleRegular.copy(
                    color = TSXETheme.colors.persistentWarning,
                    fontSize = 22.sp,
                    letterSpacing = 0.35.sp,
                    lineHeight = 26.25.sp
                ),
                modifier = Modifier.resourceId("Countdown")
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // The pill appears only when a feature number is given, and it is clickable only when
        // onClick is also supplied.
        featureNumber?.let {
            Text(
                text = it,
                style = TSXETheme.typography.captionSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier.align(Alignment.CenterVertically)
                    .background(
                        color = TSXETheme.colors.buttonSecondary,
                        shape = RoundedCornerShape(100)
                    )
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .then(onClick?.let { Modifier.clickable { it.invoke() } } ?: Modifier)
                    .resourceId("Countdown feature number")
            )
        }
    }
}

// Formats the remaining milliseconds as hours:minutes:seconds; whole days are left out of the hours.
@SuppressLint("SimpleDateFormat")
fun Long.toCountdown(): String = toFloat().run {
    // Example: 90061000 ms gives days 1, hours 25-24=1, minutes 1501-1440-60=1, seconds
    // 90061-86400-3600-60=1, so "01:01:01". Negative input clamps every part to zero, giving
    // "00:00:00".
    val days = Integer.max(0, floor(this / (60000 * 60 * 24)).toInt())
    val hours = Integer.max(0, floor(this / (60000 * 60)).toInt()) - days * 24
    val minutes = Integer.max(0, floor(this / (60000)).toInt()) - days * 24 * 60 - hours * 60
    val seconds = Integer.max(0, floor(this / (1000)).toInt()) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60
    String.format("%02d:%02d:%02d",
        /*Hr*/ hours,
        /*Mn*/ minutes,
        /*Sc*/ seconds
    )
}
