package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.TimeSlot
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import kotlin.math.round

/**
 * Derives the checkout air time lists, preselection and availability flags from the offered slots,
 * returning an updated copy of the state.
 */
fun CheckoutState.copyWithSinglePlayAirTimes(
    clock: Clock,
    availableTimeSlots: List<TimeSlot>,
    selectedAirTime: TimeSlot?,
    modifyingOrder: Boolean
) : CheckoutState {
    // when modifying an order only the slots with the selected air time's SKU are offered
    val modifyingOrderTimeSlots = if (modifyingOrder) {
        availableTimeSlots.filter { it.skuId == selectedAirTime?.skuId }
    } else { availableTimeSlots }

    // the current time at the New York offset
    val zonedTime = clock
        .getSystemOffsetDateTime()
        .withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    val sortedTimeSlots = modifyingOrderTimeSlots
        // leading unavailable slots are dropped unless one of them is the selected air time
        .sortedBy { it.startTime }
        .dropWhile { (it.available.not()) && (it.startTime != selectedAirTime?.startTime) }

    var filteredTimeSlots = sortedTimeSlots

    // Longest slot length in whole minutes, e.g. 10:00 to 10:15 gives 900 s / 60 = 15. An empty
    // list falls back to 15.
    val maxDurationMinutes = (filteredTimeSlots.map { round((it.endTime.toEpochSecond(ZoneOffset.UTC) - it.startTime.toEpochSecond(ZoneOffset.UTC)) / 60.0) }
        .maxOrNull() ?: 15.0).toInt()

    // Slots are matched on calendar date only, against the New York date, not the device's local
    // date.
    val airTimesForToday = filteredTimeSlots.filter { it.startTime.toLocalDate() == zonedTime.toLocalDate() }.count()
    filteredTimeSlots =  if (airTimesForToday > 0) {
        // there is at least one more AirTime today, so only today's slots are offered
        filteredTimeSlots.filter { it.startTime.toLocalDate() == zonedTime.toLocalDate() }
    } else {
        // no more AirTimes today, so the next 12 are offered
        filteredTimeSlots.take(12)
    }

    // without a selection the earliest available slot is preselected
    val timeAirTime: TimeSlot? = selectedAirTime ?: modifyingOrderTimeSlots
        .filter { it.available }
        .minByOrNull { it.startTime }

    // tells the UI whether the selected air time can no longer be booked
    val selectedTimeUnavailable = selectedAirTime?.let {
        // Order matters: a SINGLE_PLAY selection whose start time is no longer available falls
        // through to the else branch and counts as unavailable. With no selection the flag is
        // false.
        when {
            it.type == TimeSlot.ProductSkuType.SINGLE_PLAY &&
                modifyingOrderTimeSlots.filter { slot -> slot.available }.map { slot -> slot.startTime }.contains(it.startTime) -> false

            it.type == TimeSlot.ProductSkuType.BUNDLE ->
                !bundleAirTimesAll.filter { slot -> slot.available }.map { slot -> slot.id }.contains(it.id)

            else -> true
        }
    } ?: false


    // Checks every offered slot, including leading unavailable ones dropped from the short list.
    val anyTimesAvailable = modifyingOrderTimeSlots.any { it.available }

    // copy data into state model for UI consumption
    return copy(
        airTimesShortList = filteredTimeSlots,
        airTimesAvailable = anyTimesAvailable,
        airTime = timeAirTime,
        airTimes = modifyingOrderTimeSlots,
        selectedAirTimeUnavailable = selectedTimeUnavailable,
        maxDurationMinutes = maxDurationMinutes
    )
}
