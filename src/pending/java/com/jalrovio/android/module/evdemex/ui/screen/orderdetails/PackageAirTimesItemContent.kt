/*
 * Renders one lazy-list row for the hour at an index, labelled in 12-hour form, described as "Hour
 * N", and filled by PackageAirTimesHourContent with the shared expansion, current-time and clock
 * state.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.data.Clock
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

private class PackageAirTimesItemContent(
    private val hours: List<Int>,
    private val expandedState: MutableState<Int?>,
    private val currentTimeState: State<OffsetDateTime>,
    private val clock: Lazy<Clock>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val hour = hours[index]
         // For example, hour 14 gives "2 PM" in an English locale; LocalTime.of throws if the hour
         // falls outside 0 to 23.
         val hourPart = LocalTime.of(hour, 0).format(
            DateTimeFormatter.ofPattern("h a")
        )
        val hourTxt = "Hour $hour"
        TableRow(
            hourPart,
            contentDescription = hourTxt,
        ) {
            PackageAirTimesHourContent(
                hour = hour,
                expandedState = expandedState,
                currentTimeState = currentTimeState,
                clock = clock,
            )
        }
    }
}
