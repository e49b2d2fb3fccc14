/*
 * Holds the immutable MVI state of the time slot selection screen: the current and available
 * products, their inventory and slot groups, date bounds, the chosen date and slot, and boolean
 * flags for the screen's controls.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import org.threeten.bp.LocalDate

/**
 * Only initialDate has no default, so every construction must supply it; navigateRightEnabled,
 * timeSlotsAvailable and displayCalendarPicker default to true.
 */
data class TimeSlotSelectionState constructor(
    val product: EvdeMexProduct? = null,
    val allProducts: List<EvdeMexProduct> = emptyList(),
    val initialDate: LocalDate,
    val initialTimeSlot: TimeSlot? = null,
    val minDate: Long? = null,
    val maxDate: Long? = null,
    val allTimeSlotsForCurrentProduct: List<TimeSlotGroup> = emptyList(),
    val allProductInventory: List<ProductInventory> = emptyList(),
    val lowestDayRate: Int? = null,
    val selectedDateIndex: Int? = null,
    val airDatePickerYear: Int = 0,
    val airDatePickerMonth: Int = 0,
    val airDatePickerDay: Int = 0,
    val selectedTimeSlot: TimeSlot? = null,
    val additionalDaysWithDefinedBlocks: Int = 0,
    val displayCalendarPicker: Boolean = true,
    val navigateLeftEnabled: Boolean = false,
    val navigateRightEnabled: Boolean = true,
    val selectedAirTimeBecameUnavailable: Boolean = false,
    val timeSlotsAvailable: Boolean = true,
    val showSubtitle: Boolean = false,
    val ctaEnabled: Boolean = false,
) : State {
    /**
     * Recomputed on each read as an offset from initialDate: a null selectedDateIndex yields
     * initialDate itself, while index 3 yields the day three days after it.
     */
    val selectedDate: LocalDate get() = initialDate.plusDays(selectedDateIndex?.toLong() ?: 0L)
}
