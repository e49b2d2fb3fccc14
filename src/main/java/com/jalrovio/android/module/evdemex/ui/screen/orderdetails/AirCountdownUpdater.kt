package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import kotlinx.coroutines.delay
import org.threeten.bp.Duration

// While counting down, waits a second and then stores the time left until the estimated air time.
internal class AirCountdownUpdater(
    private val phase: EventStatus,
    private val airTime: BundleAirTime,
    private val clockLazy: Lazy<Clock>,
    private val remainingMillis: MutableState<Long>,
) {
    suspend operator fun invoke() {
        // Any other phase returns at once, without waiting or writing.
        if (phase != EventStatus.COUNTDOWN) return
        delay(1000)
        // Writes one value per call. The value goes negative after the air time, so two seconds
        // late gives -2000.
        remainingMillis.value = Duration.between(
            clockLazy.value.systemOffsetDateTime,
            airTime.estimatedAirTime
        ).toMillis()
    }
}
