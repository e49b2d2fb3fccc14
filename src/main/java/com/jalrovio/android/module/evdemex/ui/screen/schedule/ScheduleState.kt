/*
 * Holds the schedule screen's data as one immutable value: tab, order, air-time and bundle
 * choices, date bounds, picker fields and any error. As a data class implementing State, a change
 * is made by copying it with some fields replaced, and equality compares every field.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.DEFAULT_BLOCK_DURATION_MIN
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import org.threeten.bp.LocalDate

/**
 * With no arguments there is no order or selection and all slot lists are empty. Air times count
 * as available and bundles do not. The picker year, month and day are 0, and blockDuration is
 * DEFAULT_BLOCK_DURATION_MIN. selectedDate is a LocalDate, but minDate and maxDate are nullable
 * Long values.
 */
data class ScheduleState(
    val selectedTabIndex: Int = 0,
    val activeOrder: Order? = null,
    val modifyingOrder: Boolean = false,
    val selectedAirTime: TimeSlot? = null,
    val airTimesShortList: List<TimeSlot> = emptyList(),
    val airTimesAll: List<TimeSlot> = emptyList(),
    val airTimesAvailable: Boolean = true,
    val bundlesAvailable: Boolean = false,
    val bundleTimeSlotGroups: List<TimeSlotGroup> = emptyList(),
    val bundleTimeSlots: List<TimeSlot> = emptyList(),
    val selectedBundleTimeSlotGroup: TimeSlotGroup? = null,
    val selectedBundleTimeSlot: TimeSlot? = null,
    val selectedDate: LocalDate? = null,
    val minDate: Long? = null,
    val maxDate: Long? = null,
    val airDatePickerYear: Int = 0,
    val airDatePickerMonth: Int = 0,
    val airDatePickerDay: Int = 0,
    val error: Throwable? = null,
    val selectedAirTimeBecameUnavailable: Boolean = false,
    val blockDuration: Int = DEFAULT_BLOCK_DURATION_MIN,
    val targetBundleTimeSlotId: String? = null
) : State
