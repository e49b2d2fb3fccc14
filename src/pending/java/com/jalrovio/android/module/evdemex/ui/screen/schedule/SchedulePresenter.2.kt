package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.TimeSlot
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset.UTC
import kotlin.math.round

fun ScheduleState.copyWithAirTimes(
    clock: Clock,
    availableTimeSlots: List<TimeSlot>,
    selectedAirTime: TimeSlot?,
    modifyingOrder: Boolean
): ScheduleState {
    val givenTimeSlots = if (modifyingOrder) {
        // when modifying an order, only slots with the selected air time's SKU are kept
        availableTimeSlots.filter { it.skuId == selectedAirTime?.skuId }
    } else
        availableTimeSlots

    // The offset comes from New York rules at Instant.now(), not from the clock's instant.
    val currentEastTime =
        clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    // sort slots by time and drop leading unavailable slots unless they are the currently selected one
    val sortedTimeSlots = givenTimeSlots.sortedBy { it.startTime }
        .dropWhile { !it.available && it.startTime != selectedAirTime?.startTime }

    val blockDuration =
        sortedTimeSlots
            .map {
                // Slot length in whole minutes, rounded; e.g. 14:00 to 14:45 gives 45. The longest
                // slot sets blockDuration, and 15 is used when no slots remain.
                round((it.endTime.toEpochSecond(UTC) - it.startTime.toEpochSecond(UTC)) / 60.0)
            }
            .let { if (it.isNotEmpty()) it.max() else 15.0 }
            .toInt()

    val majority = sortedTimeSlots.count { it.startTime.toLocalDate() == currentEastTime.toLocalDate() }

    // If any slot falls on today's New York date, the short list holds only those slots; otherwise
    // it holds the first 12 sorted slots.
    val finalizedSlots = if (majority > 0) {
        sortedTimeSlots.filter { it.startTime.toLocalDate() == currentEastTime.toLocalDate() }
    } else {
        sortedTimeSlots.take(12)
    }
    // Falls back to the earliest available slot, or null if none.
    val finalSelectedTimeSlot = selectedAirTime ?: givenTimeSlots.filter { it.available }.minByOrNull { it.startTime }

    val selectedAirTimeBecameUnavailable = selectedAirTime?.run {
        val startTime = this.startTime
        // true if given 'available' times do NOT include the selected time
        !givenTimeSlots.filter { it.available }.map { it.startTime }.contains(startTime)
    } ?: false

    val airTimesAvailable = givenTimeSlots.any { it.available }

    return copy(
        selectedAirTime = finalSelectedTimeSlot,
        airTimesShortList = finalizedSlots,
        airTimesAll = givenTimeSlots,
        airTimesAvailable = airTimesAvailable,
        selectedAirTimeBecameUnavailable = selectedAirTimeBecameUnavailable,
        blockDuration = blockDuration
    )
}
