/*
 * Shows a countdown bar for an order item that is ready for fulfillment, counting down to the
 * given time. The remaining milliseconds live in remembered state. A LaunchedEffect keyed on that
 * value recomputes it from the injected clock a second later, so each update schedules the next.
 * Nothing is drawn when the time is missing, the status differs, the countdown flag is off, or
 * more than a day remains. The row shows hours, minutes and seconds with a hint that switches once
 * the time runs out.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.featureflag.FeatureFlagContainer
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexCountdownTimer

import kotlin.math.floor
import kotlin.math.max

import kotlinx.coroutines.delay

import org.koin.androidx.compose.inject
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime

@Composable
internal fun TimerView(
    status: OrderItem.Status?,
    time: OffsetDateTime?,
    modifier: Modifier = Modifier,
) {
    // Returning here skips all injection, state and ticking, so no timer runs for items that are
    // not ready for fulfillment or have no time.
    if (time == null || status != OrderItem.Status.READY_FOR_FULFILLMENT) return

    val clock: Clock by inject(qualifier = KOIN_QUALIFIER)
    val featureFlagManager: FeatureFlagManager by inject(qualifier = KOIN_QUALIFIER)
    // Collected as state, so a flag change recomposes the view and can show or hide the timer.
    val state: FeatureFlagContainer by featureFlagManager.flags().collectAsState()
    // Starts at the time left when first composed, then is refreshed on each tick a second later.
    val remainingTime = remember {
        mutableStateOf(Duration.between(clock.systemOffsetDateTime, time).toMillis())
    }
    // Checked after the state is remembered; with the flag off nothing is drawn and no tick is
    // launched.
    if (!state.featureFlagFactory.flag(EvdeMexCountdownTimer::class).enabled) return
    // Each update changes the key, so the effect restarts and ticks again a second later
    LaunchedEffect(remainingTime.value) {
        delay(1000L)
        remainingTime.value = Duration.between(clock.systemOffsetDateTime, time).toMillis()
    }
    // Above 24 hours (86,400,000 ms) the row stays hidden, but the effect above keeps ticking, so
    // the row appears once less than a day is left.
    if (remainingTime.value > 24L * 60 * 60 * 1000) {
        return
    }

    Row(
        modifier = modifier.background(TSXETheme.colors.persistentWarningDeem),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val remainingMillis = remainingTime.value.toFloat()
        val day = max(0, floor(remainingMillis / (24f * 60 * 60 * 1000)).toInt())
        // Example: 3,723,000 ms gives day 0, hour 1, minute 62 - 60 = 2 and second 3723 - 3600 -
        // 120 = 3, shown as 01:02:03. Once the time has passed, every max clamp yields 0, so
        // 00:00:00 is shown.
        val hour = max(0, floor(remainingMillis / (60f * 60 * 1000)).toInt()) - 24 * day
        val min = max(0, floor(remainingMillis / (60f * 1000)).toInt()) - 24 * 60 * day - 60 * hour
        val sec =
            max(0, floor(remainingMillis / 1000).toInt()) - 24 * 60 * 60 * day - 60 * 60 * hour - 60 * min

        val timerText = String.format("%02d:%02d:%02d", hour, min, sec)
        Text(
            text = timerText,
            modifier = Modifier
                .padding(start = 16.dp, top = 7.dp, end = 16.dp, bottom = 7.dp)
                .resourceId("Countdown"),
            style = TSXETheme.typography.subtitleRegular.copy(
                color = TSXETheme.colors.persistentWarning,
                fontSize = 22.sp,
                letterSpacing = 0.35.sp,
                lineHeight = 26.25.sp
            )
        )

        // The weighted spacer pushes the hint to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // Zero or less remaining counts as expired.
        val textHint = if (remainingTime.value > 0) {
            stringResource(R.string.evdemex_order_history_progress_timer_hint_active)
        } else {
            stringResource(R.string.evdemex_order_history_progress_timer_hint_expired)
        }
        Text(
            text = textHint,
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.CenterVertically)
                .resourceId("Countdown description"),
            style = TSXETheme.typography.captionSemiBold.copy(
                color = TSXETheme.colors.textIconSecondary
            )
        )
    }
}
