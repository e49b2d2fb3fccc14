/*
 * Drives the time-slot picker screen. Repository streams become actions, `reduce` folds each
 * action into a new `TimeSlotSelectionState`, and a final pass recomputes the derived fields on
 * every result: date bounds, arrow flags, lowest rate and subtitle. `process` runs the side
 * effects: writing the chosen slot to the active order, scheduling the unavailable flag's
 * dismissal, and switching product. Dates are counted as day offsets from `initialDate`. The
 * calendar picker month is zero-based, while `LocalDate` months are one-based. When `filterSkuId`
 * is non-null, slot groups are narrowed to that SKU; when it is null, no SKU filtering happens.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.DismissUnavailableError
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.NavigateLeft
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.NavigateRight
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.OrderUpdated
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.OtherProductSelected
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.ProductInventoryUpdated
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.ProductsUpdated
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.SelectCalendarDate
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.SelectDateIndex
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionAction.TimeSlotSelected
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.ZoneId
import timber.log.Timber

class TimeSlotSelectionPresenter(
    private val filterSkuId: String? = null,
    private val repository: EvdeMexRepository,
    private val clock: Clock,
    private val navigator: Navigator
) : Presenter<TimeSlotSelectionState, TimeSlotSelectionAction>() {
    /**
     * Inventory is combined with the current product, so each `ProductInventoryUpdated` carries
     * both. `combine` emits only after both streams have emitted once, then on every change of
     * either.
     */
    override fun source(): Flow<TimeSlotSelectionAction> {
        return merge(
            combine(
                repository.availableTimeSlots(), repository.currentProduct(), ::ProductInventoryUpdated
            ), repository.activeOrder().map(::OrderUpdated), repository.products().map(::ProductsUpdated)
        )
    }

    /**
     * `atZoneSimilarLocal` keeps the clock's local date and time and only attaches the zone, so
     * `initialDate` is the clock's own local date.
     */
    override fun startingState(): TimeSlotSelectionState {
        return TimeSlotSelectionState(
            initialDate = clock.systemOffsetDateTime.atZoneSimilarLocal(ZoneId.of("America/New_York")).toLocalDate()
        )
    }

    override fun reduce(
        lastState: TimeSlotSelectionState, action: TimeSlotSelectionAction
    ): TimeSlotSelectionState {
        return when (action) {
            is SelectDateIndex -> {
                // The index is a day offset: index 3 means three days after `initialDate`. A
                // monthValue of 1 is stored as 0 for the picker.
                val selectedDate = lastState.initialDate.plusDays(action.index.toLong())
                // month is stored zero-based for the calendar picker
                lastState.copy(
                    selectedDateIndex = action.index,
                    airDatePickerYear = selectedDate.year,
                    airDatePickerMonth = selectedDate.monthValue - 1,
                    airDatePickerDay = selectedDate.dayOfMonth
                )
            }

            is SelectCalendarDate -> {
                // Builds the current zoned time with the picked year, month (converted back to
                // one-based) and day, then counts whole days from `initialDate` midnight. Because
                // the time of day is the current time, `toDays` truncates: two days and ten hours
                // gives 2. Dates before `initialDate` clamp to 0.
                val index = Duration.between(
                    lastState.initialDate.atStartOfDay(), clock.systemOffsetDateTime
                        .atZoneSimilarLocal(ZoneId.of("America/New_York"))
                        .withYear(action.year)
                        .withMonth(action.month + 1)
                        .withDayOfMonth(action.day)
                ).toDays().coerceAtLeast(0).toInt()
                // The picker fields are stored exactly as received, with the month already
                // zero-based.
                lastState.copy(
                    selectedDateIndex = index,
                    airDatePickerYear = action.year,
                    airDatePickerMonth = action.month,
                    airDatePickerDay = action.day
                )
            }

            is NavigateLeft -> {
                // A null index counts as 0, so the first left step from null gives -1. `reduce`
                // does not clamp here; bounds come from `navigateLeftEnabled`, computed in the
                // final pass.
                val selectedDate = lastState.selectedDate.plusDays(-1)
                lastState.copy(
                    selectedDateIndex = (lastState.selectedDateIndex ?: 0) - 1,
                    airDatePickerYear = selectedDate.year,
                    airDatePickerMonth = selectedDate.monthValue - 1,
                    airDatePickerDay = selectedDate.dayOfMonth
                )
            }

            is NavigateRight -> {
                // Mirrors `NavigateLeft` one day forward; the right bound comes from
                // `navigateRightEnabled`.
                val selectedDate = lastState.selectedDate.plusDays(1)
                lastState.copy(
                    selectedDateIndex = (lastState.selectedDateIndex ?: 0) + 1,
                    airDatePickerYear = selectedDate.year,
                    airDatePickerMonth = selectedDate.monthValue - 1,
                    airDatePickerDay = selectedDate.dayOfMonth
                )
            }

            is TimeSlotSelected -> {
                // Picking a slot clears the unavailable flag. ctaEnabled is true only when
                // the pick differs from the order's original slot.
                lastState.copy(
                    selectedTimeSlot = action.timeSlot,
                    selectedAirTimeBecameUnavailable = false,
                    ctaEnabled = lastState.initialTimeSlot?.id != action.timeSlot.id
                )
            }

            is OrderUpdated -> {
                // Slots are matched by `startTime`, not id. With no order or no requested slot the
                // result is false. If no inventory has arrived yet, the list is empty and `none`
                // returns true, so the requested slot stays flagged until
                // `ProductInventoryUpdated` recomputes it.
                val unavailable = action.order?.requestedTimeSlot?.let { requestedTimeSlot ->
                    lastState.allTimeSlotsForCurrentProduct
                        .flatMap { it.timeSlots }
                        .filter { it.available }
                        .none { it.startTime == requestedTimeSlot.startTime }
                } ?: false

                // A slot the user already picked wins over the order's slot.
                val selectedTimeSlot = lastState.selectedTimeSlot ?: action.order?.requestedTimeSlot

                // The picker fields follow the order's slot date, falling back to `initialDate`,
                // even when `selectedTimeSlot` came from the user.
                val selectedDate = action.order?.requestedTimeSlot?.startTime?.toLocalDate()
                    ?: lastState.initialDate

                // The CTA is enabled only when the slot is available and the selected slot's id
                // differs from the order's requested slot id.
                lastState.copy(
                    initialTimeSlot = action.order?.requestedTimeSlot,
                    selectedTimeSlot = selectedTimeSlot,
                    selectedDateIndex = lastState.selectedDateIndex ?: action.order?.requestedTimeSlot?.startTime?.let {
                        // Runs only when no index has been chosen yet. A requested slot two days
                        // after `initialDate` gives 2; an earlier one gives 0.
                        Duration.between(
                            lastState.initialDate.atStartOfDay(),
                            it.toLocalDate().atStartOfDay()
                        ).toDays().coerceAtLeast(0).toInt()
                    },
                    airDatePickerYear = selectedDate.year,
                    airDatePickerMonth = selectedDate.monthValue - 1,
                    airDatePickerDay = selectedDate.dayOfMonth,
                    selectedAirTimeBecameUnavailable = unavailable,
                    ctaEnabled = !unavailable && action.order?.requestedTimeSlot?.id != selectedTimeSlot?.id
                )
            }

            is ProductInventoryUpdated -> {

                // Takes the slot groups of the inventory entry whose `productId` matches the
                // current product. A missing entry or a null product yields an empty list.
                val allTimeSlots =
                    action.productInventory.find { it.productId == action.currentProduct?.id }?.timeSlotGroups?.let { slotGroup ->
                        if (filterSkuId != null) slotGroup.filter { it.skuId == filterSkuId } else {
                            slotGroup
                        }
                    } ?: emptyList()
                val availableTimeSlots = allTimeSlots.flatMap { it.timeSlots }.filter { it.available }
                // Availability is compared by start time only, the same rule used for
                // `OrderUpdated`.
                val availableStartTimes = availableTimeSlots.map { it.startTime }

                // Without a selection this is false. Any flag set here is cleared 2000 ms later by
                // the delayed action scheduled in `process`.
                val isUnavailable = lastState.selectedTimeSlot?.let {
                    !availableStartTimes.contains(it.startTime)
                } ?: false

                lastState.copy(
                    product = action.currentProduct, allTimeSlotsForCurrentProduct = allTimeSlots,
                    allProductInventory = action.productInventory.let { productInventory ->
                        if (filterSkuId != null) {
                            // Only the entry matching `repository.currentProductId`, not
                            // `action.currentProduct`, is kept, with its groups narrowed to the
                            // SKU.
                            productInventory.filter { it.productId == repository.currentProductId }
                                .map { inventory ->
                                    inventory.copy(timeSlotGroups = inventory.timeSlotGroups.filter { it.skuId == filterSkuId })
                                }
                        } else {
                            productInventory
                        }
                    },
                    selectedAirTimeBecameUnavailable = isUnavailable,
                    timeSlotsAvailable = allTimeSlots.flatMap { it.timeSlots }.any { it.available },
                    ctaEnabled = !isUnavailable && lastState.initialTimeSlot?.id != lastState.selectedTimeSlot?.id
                )
            }

            is ProductsUpdated -> {
                lastState.copy(
                    allProducts = action.products
                )
            }

            is OtherProductSelected -> {
                // Drops the selection and inventory, and recomputes `initialDate` from the clock.
                // The order cancellation and navigation happen in `process`.
                startingState()
            }

            DismissUnavailableError -> {
                lastState.copy(selectedAirTimeBecameUnavailable = false)
            }

            // `UpdateOrder` changes no state; its effect lives in `process`.
            TimeSlotSelectionAction.UpdateOrder -> lastState
        }.let { newState ->
            val maxDate = newState.allTimeSlotsForCurrentProduct
                .flatMap { it.timeSlots }
                .map { it.startTime }
                .maxOrNull()?.let { (it.toLocalDate()).atStartOfDay() }

            // Counts whole days from `lastState.initialDate` to the latest slot date. Slots
            // reaching `initialDate`+6 give 6, so right navigation stays enabled while the index
            // is below 6. With no slots the result is 0.
            val maxDays = maxDate?.let {
                Duration.between(
                    (lastState.initialDate).atStartOfDay(),
                    (it.toLocalDate()).atStartOfDay(),
                ).toDays().toInt().coerceAtLeast(0)
            } ?: 0

            // The slots on the selected date feed both `lowestDayRate` and the subtitle rule.
            val timeSlotsForDate = newState.allTimeSlotsForCurrentProduct
                .flatMap { it.timeSlots }
                .filter { it.startTime.toLocalDate() == newState.selectedDate }

            // Gives UTC-midnight epoch millis of the day after `initialDate`, computed as
            // (epochDay+1)*86,400,000. For epochDay 100 that is 8,726,400,000. `maxDateMillis`
            // applies the same rule to the latest slot date.
            val minDate = (newState.initialDate.toEpochDay() + 1) * 24 * 60 * 60 * 1000
            val maxDateMillis = maxDate?.toLocalDate()?.let {
                (it.toEpochDay() + 1) * 24 * 60 * 60 * 1000
            }
            // An inverted range is only logged, not thrown; the `copy` below uses min/max so that
            // `minDate` never exceeds `maxDate`.
            if (maxDateMillis != null) {
                if (maxDateMillis < minDate) {
                    Timber.e(IllegalStateException("minDate ($minDate) > maxDate ($maxDateMillis)"))
                }
            }
            // Null when the selected date has no slots.
            val lowestDayRate = timeSlotsForDate.minOfOrNull { it.price }
            // The left arrow is enabled above index 0, and the right arrow below `maxDays`. The
            // subtitle shows only when the product has no airTimeDetails header, the date has
            // slots, and the index is not 0. With no slots at all, `maxDate` is null and `maxDays`
            // is 0, so both arrows are off at index 0.
            newState.copy(
                minDate = min(minDate, maxDateMillis ?: minDate), maxDate = when {
                    maxDateMillis != null -> max(minDate, maxDateMillis)
                    else -> null
                }, lowestDayRate = lowestDayRate, additionalDaysWithDefinedBlocks = maxDays, navigateLeftEnabled = (newState.selectedDateIndex
                    ?: 0) > 0,
                navigateRightEnabled = (newState.selectedDateIndex ?: 0) < maxDays,
                showSubtitle = newState.product?.airTimeDetails?.header == null &&
                    timeSlotsForDate.isNotEmpty() && (newState.selectedDateIndex
                    ?: 0) != 0
            )
        }
    }

    override fun process(action: TimeSlotSelectionAction) {
        when (action) {
            is TimeSlotSelectionAction.UpdateOrder -> {
                // The update is launched in a new main-dispatcher scope not tied to the presenter,
                // so `navigateUp` runs right away without waiting. With no selection nothing is
                // written, but the screen still navigates up.
                lastState.selectedTimeSlot?.let { requestedTimeSlot ->
                    CoroutineScope(Dispatchers.Main).launch {
                        repository.updateActiveOrder(
                            timeSlot = requestedTimeSlot
                        )
                    }
                }
                navigator.navigateUp()
            }

            is ProductInventoryUpdated -> {
                // dismiss the unavailable error after a short delay
                collect(flow {
                    // Every inventory emission schedules its own dismissal, which clears the flag
                    // however it was set.
                    delay(2000)
                    emit(TimeSlotSelectionAction.DismissUnavailableError)
                })
            }

            is OtherProductSelected -> {
                // Cancels the current order before switching the product id, then opens the
                // details route. `reduce` resets the screen state for this same action.
                repository.cancelActiveOrder()
                repository.currentProductId = action.otherProductId
                navigator.navigate(route = EvdeMexRoute.Details())
            }

            else -> {}
        }
    }
}
