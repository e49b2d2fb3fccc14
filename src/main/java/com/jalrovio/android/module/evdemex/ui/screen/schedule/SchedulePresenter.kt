/*
 * Drives the scheduling screen for an order: it picks either a single air time or a bundle
 * (package) time slot, books it on the active order, and then moves to checkout. Three repository
 * flows (active order, single time slots, bundle groups) are merged into actions. reduce folds
 * each action into an immutable ScheduleState, while process runs the side effects: auto-picking
 * the earliest slot, switching to a fallback product, and booking when the CTA is clicked.
 * copyWithAirTimes derives the single-slot lists, the selected slot, the block length and the
 * availability flags, and it is reused whenever the order or the slots change. A bundle slot id
 * given to the constructor is kept as targetBundleTimeSlotId until an active order arrives with
 * the matching bundle group loaded; at that point the bundle tab and calendar range are preset and
 * the id is cleared.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import com.jalrovio.android.module.evdemex.extensions.packageDisplayFormattedDate
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import kotlin.math.max
import kotlin.math.min
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset.UTC
import kotlin.math.round

/**
 * targetBundleTimeSlotId is read only by startingState, so FallbackProductSelected, which resets
 * to startingState, seeds the pending target again from this value.
 */
class SchedulePresenter(
    private val targetBundleTimeSlotId: String? = null,
    private val evdeMexRepository: EvdeMexRepository,
    private val clock: Clock,
    private val navigator: Navigator
) : Presenter<ScheduleState, ScheduleAction>() {

    override fun startingState(): ScheduleState {
        return ScheduleState(targetBundleTimeSlotId = targetBundleTimeSlotId)
    }

    /**
     * Each repository flow becomes one action type, and merge forwards emissions as they arrive,
     * so actions from the three flows can come in any order; for example, an order may be loaded
     * before any slots.
     */
    override fun source(): Flow<ScheduleAction> = merge(
        evdeMexRepository.activeOrder()
            .map { activeOrder ->
                ScheduleAction.ActiveOrderLoaded(
                    order = activeOrder
                )
            },
        evdeMexRepository.availableTimeSlotsForCurrentProduct()
            .map { availableTimeSlots ->
                ScheduleAction.AvailableTimeSlotsUpdated(
                    availableTimeSlots = availableTimeSlots
                )
            },
        evdeMexRepository.availableBundleTimeSlotGroupsForCurrentProduct()
            .map { availableBundleTimeSlotGroups ->
                ScheduleAction.AvailableBundleTimeSlotGroupsUpdated(
                    availableBundleTimeSlotGroups = availableBundleTimeSlotGroups
                )
            }
    )

    /**
     * Acts only when the order has no requested slot yet: it takes the available slot for the
     * current product with the smallest startTime and stores it on the order in a launched
     * coroutine, so the function returns before the update runs. With no matching slot, nothing
     * happens.
     */
    private fun selectEarliestAvailableSlot(order: Order, airTimes: List<TimeSlot>) {
        if (order.requestedTimeSlot == null) {
            val earliestTimeSlot = airTimes.filter { timeSlot ->
                timeSlot.available && timeSlot.productId == evdeMexRepository.currentProductId
            }.minByOrNull { timeSlot ->
                timeSlot.startTime
            }
            earliestTimeSlot?.let { timeSlot ->
                CoroutineScope(Dispatchers.Main).launch {
                    evdeMexRepository.updateActiveOrder(
                        timeSlot = timeSlot
                    )
                }
            }
        }
    }

    override fun process(action: ScheduleAction) {
        when (action) {
            is ScheduleAction.ActiveOrderLoaded -> {
                // Uses the short list rather than airTimesAll, so the candidate is drawn from
                // today's slots, or from the first 12 slots when none start today.
                action.order?.let { activeOrder ->
                    selectEarliestAvailableSlot(activeOrder, lastState.airTimesShortList)
                }
            }

            is ScheduleAction.AvailableTimeSlotsUpdated -> {
                // Needs an active order already in state; if slots arrive first, nothing is picked
                // here and the ActiveOrderLoaded branch covers the other order of arrival.
                lastState.activeOrder?.let { activeOrder ->
                    val timeSlots = action.availableTimeSlots.flatMap { group ->
                        group.timeSlots
                    }
                    // Unlike the order branch, this passes every slot of every group, flattened,
                    // not just the short list.
                    selectEarliestAvailableSlot(activeOrder, timeSlots)
                }
            }

            is ScheduleAction.BundleTimeSlotSelected -> {
                // No-op
            }

            is ScheduleAction.BundleTimeSlotGroupSelected -> {
                // No-op
            }

            is ScheduleAction.SelectTab -> {
                // No-op
            }

            is ScheduleAction.TimeSlotSelected -> {
                // No-op
            }

            is ScheduleAction.SelectCalendarDate -> {
                // No-op
            }

            is ScheduleAction.ViewPackageAirTimes -> {
                // No-op
            }

            is ScheduleAction.ClearPackageTimeSlot -> {
                // No-op
            }

            is ScheduleAction.FallbackProductSelected -> {
                // Cancels the current order before switching the product id, then opens the
                // details screen; reduce resets the state to startingState for the same action.
                evdeMexRepository.cancelActiveOrder()
                evdeMexRepository.currentProductId = action.fallbackProductId
                navigator.navigate(EvdeMexRoute.Details())
            }

            is ScheduleAction.CtaClicked -> {
                (CoroutineScope(Dispatchers.Main)).launch {
                    // The video upload is called first in the coroutine, before the slot is
                    // written to the order and before navigating.
                    evdeMexRepository.uploadVideoForActiveOrder()
                    // Tab 1 with bundles available books the selected bundle slot; otherwise, as
                    // on screen, a single air time is booked.
                    if (!(lastState.bundlesAvailable && lastState.selectedTabIndex == 1)) {
                        // On this path only timeSlot is given, and it may be null if no air time
                        // is selected.
                        evdeMexRepository.updateActiveOrder(
                            timeSlot = lastState.selectedAirTime,
                            )
                    } else {
                        val selectedBundleTimeSlotGroup = lastState.selectedBundleTimeSlotGroup
                        val selectedBundleTimeSlot = lastState.selectedBundleTimeSlot
                        evdeMexRepository.updateActiveOrder(
                            timeSlotPackageDetails = if (
                                selectedBundleTimeSlotGroup != null &&
                                selectedBundleTimeSlot != null
                            ) {
                                // Package details need the product's bundle description, taken
                                // from the first value of currentProduct(); if that flow yields no
                                // value, details are null but the bundle slot is still passed. A
                                // null description becomes an empty string.
                                evdeMexRepository.currentProduct().firstOrNull()?.let { product ->
                                    TimeSlotPackageDetails(
                                        name = selectedBundleTimeSlotGroup.name,
                                        schedule = selectedBundleTimeSlot.packageDisplayFormattedDate(),
                                        numPlays = selectedBundleTimeSlot.numPlays,
                                        productBundleSku = selectedBundleTimeSlotGroup.skuId,
                                        productBundleDescription = product.bundleDescription ?: "",
                                        )
                                }
                            } else {
                                // Without both a selected group and a selected bundle slot, no
                                // package details are sent.
                                null
                            },
                            timeSlot = lastState.selectedBundleTimeSlot
                        )
                    }
                    // Navigation follows the order update in the same coroutine, so checkout opens
                    // only after both repository calls have returned.
                    navigator.navigate(EvdeMexRoute.Checkout())
                }
            }
            else -> Unit
        }
    }

    /**
     * Every branch returns a copy of lastState or the starting state; repository and navigation
     * calls for the same actions happen in process, not here.
     */
    override fun reduce(
        lastState: ScheduleState,
        action: ScheduleAction
    ): ScheduleState {
        return when (action) {
            is ScheduleAction.ActiveOrderLoaded -> {
                // An order counts as a modification only when it exists and isModifiedOrder is
                // true; a null order counts as not modifying.
                val modifyingOrder = action.order?.let { activeOrder ->
                    activeOrder.isModifiedOrder
                } ?: false
                val timeSlotPackageDetails = action.order?.timeSlotPackageDetails
                val requestedTimeSlot = action.order?.requestedTimeSlot
                // True when the order has a requested slot whose startTime is not among the
                // available slots of the previous full list; with no list yet, any requested slot
                // counts as unavailable. Example: requested 10:00 while the available starts are
                // 9:45 and 10:15 gives true.
                val notInAvailableSlots = requestedTimeSlot != null && !lastState.airTimesAll?.filter { timeSlot ->
                    timeSlot.available
                }?.map { timeSlot ->
                    timeSlot.startTime
                }.orEmpty().contains(requestedTimeSlot.startTime)
                // copyWithAirTimes then recomputes selectedAirTimeBecameUnavailable from the
                // SKU-filtered list, overwriting the value set in this copy. It also rebuilds the
                // short list, because modifyingOrder may have changed, and falls back to the
                // earliest available slot when the order has no requested slot.
                lastState.copy(
                    activeOrder = action.order,
                    modifyingOrder = modifyingOrder,
                    selectedAirTime = requestedTimeSlot,
                    selectedAirTimeBecameUnavailable = notInAvailableSlots
                ).copyWithAirTimes(
                    clock,
                    lastState.airTimesAll,
                    selectedAirTime = requestedTimeSlot,
                    modifyingOrder = modifyingOrder
                ).let { newLastState ->
                    val bundleTimeSlot = lastState.selectedBundleTimeSlot
                        ?: lastState.targetBundleTimeSlotId?.let { targetBundleTimeSlotId ->
                            lastState.bundleTimeSlots?.firstOrNull { bundleTimeSlot ->
                                bundleTimeSlot.id == targetBundleTimeSlotId
                            }
                        }

                    // An explicit selection in state wins over the target id. Otherwise the target
                    // slot is looked up in the flattened bundle slots and its group found by
                    // matching skuId, so both lookups need bundle data loaded first.
                    val bundleTimeSlotGroup = lastState.selectedBundleTimeSlotGroup
                        ?: bundleTimeSlot?.let { bundleTimeSlot ->
                            lastState.bundleTimeSlotGroups?.firstOrNull { bundleTimeSlotGroup ->
                                bundleTimeSlotGroup.skuId == bundleTimeSlot.skuId
                            }
                        }

                    // The preset is applied only when a group was resolved and a target id is
                    // still pending. Otherwise the target id is kept, so a later ActiveOrderLoaded
                    // can try again once bundle groups have arrived.
                    if (bundleTimeSlotGroup == null || lastState.targetBundleTimeSlotId == null) {
                        newLastState.copy(
                            selectedBundleTimeSlotGroup = bundleTimeSlotGroup,
                            selectedBundleTimeSlot = bundleTimeSlot, targetBundleTimeSlotId = lastState.targetBundleTimeSlotId
                        )
                    } else {
                        // The group must hold at least one slot here, since maxWith and minWith
                        // throw on an empty list. Unlike ViewPackageAirTimes, the earliest start
                        // here includes unavailable slots.
                        val latestBundleStartTime = bundleTimeSlotGroup.timeSlots.maxWith { lhs, rhs ->
                            lhs.startTime.compareTo(rhs.startTime)
                        }.startTime
                        val earliestBundleStartTime = bundleTimeSlotGroup.timeSlots.minWith { lhs, rhs ->
                            lhs.startTime.compareTo(rhs.startTime)
                        }.startTime
                        // Converts a date to epoch milliseconds at the following midnight UTC: a
                        // start on epoch day 19000 gives (19000 + 1) * 86,400,000 =
                        // 1,641,686,400,000 ms, the start of epoch day 19001.
                        val earliestIncludeEndDate =
                            (earliestBundleStartTime.toLocalDate().toEpochDay() + 1L) * 24 * 60 * 60 * 1000
                        val latestIncludeEndDate =
                            (latestBundleStartTime.toLocalDate().toEpochDay() + 1L) * 24 * 60 * 60 * 1000
                        // The target bundle slot's own date wins; with no slot, the calendar opens
                        // on the group's earliest start date.
                        val logicalSelectedDate =
                            bundleTimeSlot?.startTime?.toLocalDate() ?: earliestBundleStartTime.toLocalDate()
                        // Switches to tab 1 and clears targetBundleTimeSlotId so this preset runs
                        // only once. The picker month is zero-based, so March (monthValue 3) is
                        // stored as 2, and min/max keep minDate no greater than maxDate.
                        newLastState.copy(
                            selectedTabIndex = 1,
                            selectedBundleTimeSlotGroup = bundleTimeSlotGroup,
                            selectedBundleTimeSlot = bundleTimeSlot,
                            selectedDate = logicalSelectedDate,
                            minDate = min(earliestIncludeEndDate, latestIncludeEndDate),
                            maxDate = max(earliestIncludeEndDate, latestIncludeEndDate),
                            airDatePickerYear = logicalSelectedDate.year,
                            airDatePickerMonth = logicalSelectedDate.monthValue - 1,
                            airDatePickerDay = logicalSelectedDate.dayOfMonth,
                            targetBundleTimeSlotId = null
                        )
                    }
                }
            }

            is ScheduleAction.AvailableBundleTimeSlotGroupsUpdated -> {
                // Flattened list of every bundle slot, available or not; it feeds bundlesAvailable
                // and the target id lookup in ActiveOrderLoaded.
                val bundleTimeSlots = action.availableBundleTimeSlotGroups.flatMap { bundleTimeSlotGroup ->
                    bundleTimeSlotGroup.timeSlots
                }
                // A previous group selection survives only if the new data still has a group with
                // the same skuId and at least one available slot. With nothing selected and no
                // target pending, the first group with an available slot is chosen. With a target
                // pending, the group stays null so that ActiveOrderLoaded can choose it from the
                // target.
                val selectedBundleTimeSlotGroup = if (lastState.selectedBundleTimeSlotGroup != null) {
                    action.availableBundleTimeSlotGroups.firstOrNull { bundleTimeSlotGroup ->
                        bundleTimeSlotGroup.skuId == lastState.selectedBundleTimeSlotGroup.skuId && bundleTimeSlotGroup.timeSlots.any { timeSlot ->
                            timeSlot.available
                        }
                    }
                } else if (lastState.targetBundleTimeSlotId == null) {
                    action.availableBundleTimeSlotGroups.firstOrNull { bundleTimeSlotGroup ->
                        bundleTimeSlotGroup.timeSlots.any { timeSlot ->
                            timeSlot.available
                        }
                    }
                } else {
                    null
                }
                // The selected slot is found again in the refreshed group by equal start and end
                // time, so state holds the new object with its latest availability; with no match
                // or no group, the selection is dropped.
                val selectedBundleTimeSlot = if (lastState.selectedBundleTimeSlot != null && selectedBundleTimeSlotGroup != null) {
                    selectedBundleTimeSlotGroup.timeSlots.firstOrNull { timeSlot ->
                        timeSlot.startTime == lastState.selectedBundleTimeSlot.startTime && timeSlot.endTime == lastState.selectedBundleTimeSlot.endTime
                    }
                } else {
                    null
                }
                // bundlesAvailable is true when any bundle slot exists, even if none of them is
                // available.
                lastState.copy(
                    bundlesAvailable = bundleTimeSlots.isNotEmpty(),
                    bundleTimeSlotGroups = action.availableBundleTimeSlotGroups,
                    bundleTimeSlots = bundleTimeSlots,
                    selectedBundleTimeSlotGroup = selectedBundleTimeSlotGroup,
                    selectedBundleTimeSlot = selectedBundleTimeSlot
                )
            }

            is ScheduleAction.AvailableTimeSlotsUpdated -> {
                // Slots from all groups are flattened and run through copyWithAirTimes with the
                // current selection and modifying flag, so the short list and the flags follow
                // each new emission.
                val timeSlots = action.availableTimeSlots.flatMap { group ->
                    group.timeSlots
                }
                lastState.copyWithAirTimes(
                    clock,
                    timeSlots,
                    selectedAirTime = lastState.selectedAirTime,
                    modifyingOrder = lastState.modifyingOrder
                )
            }

            is ScheduleAction.TimeSlotSelected -> {
                // A user pick clears the unavailable warning; the flag is computed again on the
                // next slot or order update.
                lastState.copy(
                    selectedAirTime = action.time,
                    selectedAirTimeBecameUnavailable = false
                )
            }

            is ScheduleAction.BundleTimeSlotGroupSelected -> {
                // Any user bundle choice cancels the pending target id, so ActiveOrderLoaded no
                // longer overrides the choice.
                lastState.copy(
                    selectedBundleTimeSlotGroup = action.timeSlotGroup,
                    targetBundleTimeSlotId = null
                )
            }

            is ScheduleAction.BundleTimeSlotSelected -> {
                lastState.copy(
                    selectedBundleTimeSlot = action.timeSlot,
                    targetBundleTimeSlotId = null
                )
            }

            is ScheduleAction.SelectTab -> {
                lastState.copy(
                    selectedTabIndex = action.index
                )
            }

            is ScheduleAction.CtaClicked -> {
                // Uses the same condition as process: booking a single air time clears the bundle
                // selection, and booking a bundle clears selectedAirTime.
                lastState.copy(
                    targetBundleTimeSlotId = null
                ).let { state ->
                    if (!(lastState.bundlesAvailable && lastState.selectedTabIndex == 1)) {
                        state.copy(
                            selectedBundleTimeSlotGroup = null,
                            selectedBundleTimeSlot = null
                        )
                    } else {
                        state.copy(selectedAirTime = null)
                    }
                }
            }

            is ScheduleAction.SelectCalendarDate -> {
                // The picker sends a zero-based month, so month 2 becomes March in selectedDate,
                // while the raw value is kept in the picker fields.
                lastState.copy(
                    selectedDate = LocalDate.of(
                        action.year,
                        action.month + 1,
                        action.day
                    ),
                    airDatePickerYear = action.year,
                    airDatePickerMonth = action.month,
                    airDatePickerDay = action.day
                )
            }

            is ScheduleAction.ClearPackageTimeSlot -> {
                // Only the slot is cleared; the group selection stays.
                lastState.copy(selectedBundleTimeSlot = null)
            }

            is ScheduleAction.ViewPackageAirTimes -> {
                // Without a selected group, the state is returned unchanged.
                lastState.selectedBundleTimeSlotGroup?.let { selectedBundleTimeSlotGroup ->
                    val latestBundleStartTime =
                        selectedBundleTimeSlotGroup.timeSlots.maxWithOrNull { lhs, rhs ->
                            lhs.startTime.compareTo(rhs.startTime)
                        }?.startTime
                    // The earliest start is taken over available slots only, while the latest
                    // start above counts every slot, so the range reaches the group's last slot
                    // even if that slot is unavailable.
                    val earliestBundleStartTime =
                        selectedBundleTimeSlotGroup.timeSlots.filter { timeSlot ->
                            timeSlot.available
                        }.minWithOrNull { lhs, rhs ->
                            lhs.startTime.compareTo(rhs.startTime)
                        }?.startTime
                    val selectedBundleDate =
                        lastState.selectedBundleTimeSlot?.startTime?.toLocalDate()
                    // True when some available slot in the group starts or ends on the date of the
                    // current bundle selection; false when nothing is selected, since no date
                    // equals null.
                    val availableForSelectedBundleDate = selectedBundleTimeSlotGroup.timeSlots.any { timeSlot ->
                        timeSlot.available && (timeSlot.startTime.toLocalDate() == selectedBundleDate || timeSlot.endTime.toLocalDate() == selectedBundleDate)
                    }
                    // Same next-midnight-UTC milliseconds as in ActiveOrderLoaded; when there is
                    // no available slot, or no slot at all for the latest start, the current
                    // system time is used instead.
                    val earliestIncludeEndDate =
                        earliestBundleStartTime?.let { earliestBundleStartTime ->
                            (earliestBundleStartTime.toLocalDate()
                                .toEpochDay() + 1L) * 24 * 60 * 60 * 1000
                        } ?: System.currentTimeMillis()
                    val latestIncludeEndDate =
                        latestBundleStartTime?.let { latestBundleStartTime ->
                            (latestBundleStartTime.toLocalDate()
                                .toEpochDay() + 1L) * 24 * 60 * 60 * 1000
                        } ?: System.currentTimeMillis()
                    // Date priority: the selected bundle slot's own date when that slot is
                    // available and has this group's SKU; else that date if the group still has an
                    // available slot on it; else the earliest available start; else today.
                    val logicalSelectedDate =
                        if (lastState.selectedBundleTimeSlot != null && lastState.selectedBundleTimeSlot.available && lastState.selectedBundleTimeSlot.skuId == selectedBundleTimeSlotGroup.skuId) {
                            lastState.selectedBundleTimeSlot.startTime.toLocalDate()
                        } else if (availableForSelectedBundleDate) {
                            selectedBundleDate ?: LocalDate.now()
                        } else {
                            earliestBundleStartTime?.toLocalDate() ?: LocalDate.now()
                        }
                    // min and max keep minDate no greater than maxDate, even when one side fell
                    // back to the current time.
                    lastState.copy(
                        selectedDate = logicalSelectedDate,
                        minDate = min(earliestIncludeEndDate, latestIncludeEndDate),
                        maxDate = max(earliestIncludeEndDate, latestIncludeEndDate),
                        airDatePickerYear = logicalSelectedDate.year,
                        airDatePickerMonth = logicalSelectedDate.monthValue - 1,
                        airDatePickerDay = logicalSelectedDate.dayOfMonth
                    )
                } ?: lastState
            }

            is ScheduleAction.FallbackProductSelected -> {
                // Drops all loaded data and selections; only the constructor's
                // targetBundleTimeSlotId is restored.
                startingState()
            }
        }
    }
}

/**
 * Derives all single air time fields from a full slot list; callers pass the selected slot and the
 * modifying flag explicitly, since these can differ from the receiver's current values.
 */
fun ScheduleState.copyWithAirTimes(
    clock: Clock,
    availableTimeSlots: List<TimeSlot>,
    selectedAirTime: TimeSlot?,
    modifyingOrder: Boolean
): ScheduleState {
    // When selectedAirTime is null, the filter compares against null, so any slot with a non-null
    // SKU is dropped.
    val givenTimeSlots = if (modifyingOrder) {
        // when modifying an order, only slots with the selected air time's SKU are kept
        availableTimeSlots.filter { it.skuId == selectedAirTime?.skuId }
    } else
        availableTimeSlots

    // Takes the clock's current time and shifts it to New York's UTC offset in effect at
    // Instant.now(), so "today" below is the New York date. Example: 02:00 UTC while New York is
    // at -05:00 becomes 21:00 on the previous day.
    val currentEastTime =
        clock.systemOffsetDateTime.withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    // sort slots by time and drop leading unavailable slots unless they are the currently selected one
    val sortedTimeSlots = givenTimeSlots.sortedBy { it.startTime }
        .dropWhile { !it.available && it.startTime != selectedAirTime?.startTime }

    // Block length in minutes is the longest sorted slot, rounded; with no slots it defaults to
    // 15. Example: a 10:00 to 10:30 slot gives 1800 s / 60 = 30.0, so 30.
    val blockDuration =
        sortedTimeSlots
            .map {
                // Both ends are read at the UTC offset, so the difference is plain wall-clock
                // minutes with no zone shift.
                round((it.endTime.toEpochSecond(UTC) - it.startTime.toEpochSecond(UTC)) / 60.0)
            }
            .let { if (it.isNotEmpty()) it.max() else 15.0 }
            .toInt()

    // Counts slots starting on the New York date; leading unavailable slots dropped above are not
    // counted.
    val airTimesForToday = sortedTimeSlots.count { it.startTime.toLocalDate() == currentEastTime.toLocalDate() }

    // If any slot starts today, the short list is all of today's slots; otherwise it is the first
    // 12 slots in time order, whatever their dates.
    val finalizedSlots = if (airTimesForToday > 0) {
        sortedTimeSlots.filter { it.startTime.toLocalDate() == currentEastTime.toLocalDate() }
    } else {
        sortedTimeSlots.take(12)
    }
    // An existing selection is kept even if unavailable; only when none is given is the earliest
    // available slot of the filtered list chosen, and that slot may lie outside the short list.
    val finalSelectedTimeSlot = selectedAirTime ?: givenTimeSlots.filter { it.available }.minByOrNull { it.startTime }

    // Matching is by startTime only, so a slot with the same start but a different end still
    // counts as available; a null selection gives false.
    val selectedAirTimeBecameUnavailable = selectedAirTime?.run {
        // true if given 'available' times do NOT include the selected time
        !givenTimeSlots.filter { it.available }.map { it.startTime }.contains(startTime)
    } ?: false

    // Checked against the filtered list, not the short list.
    val airTimesAvailable = givenTimeSlots.any { it.available }

    // airTimesAll holds the SKU-filtered list, which the ActiveOrderLoaded branch later reads for
    // its availability check.
    return copy(
        selectedAirTime = finalSelectedTimeSlot,
        airTimesShortList = finalizedSlots,
        airTimesAll = givenTimeSlots,
        airTimesAvailable = airTimesAvailable,
        selectedAirTimeBecameUnavailable = selectedAirTimeBecameUnavailable,
        blockDuration = blockDuration
    )
}
