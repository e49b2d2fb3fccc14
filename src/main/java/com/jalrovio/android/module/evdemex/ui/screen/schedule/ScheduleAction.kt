/*
 * Sealed hierarchy of MVI actions for the schedule screen. Data classes carry payloads such as an
 * order, slot groups, a chosen slot, a date or a tab index, while the object members carry none.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup

/**
 * Being sealed, exhaustive when-expressions over it need no else branch, so adding a subclass
 * forces each one to handle it.
 */
sealed class ScheduleAction : Action {
    /**
     * Order is nullable, so handlers must accept null.
     */
    data class ActiveOrderLoaded(
        val order: Order?
    ) : ScheduleAction()

    data class AvailableBundleTimeSlotGroupsUpdated(
        val availableBundleTimeSlotGroups: List<TimeSlotGroup>
    ) : ScheduleAction()

    /**
     * Despite its name, this list holds TimeSlotGroup values, not TimeSlot.
     */
    data class AvailableTimeSlotsUpdated(
        val availableTimeSlots: List<TimeSlotGroup>
    ) : ScheduleAction()

    object ClearPackageTimeSlot : ScheduleAction()

    data class FallbackProductSelected(
        val fallbackProductId: String?
    ) : ScheduleAction()

    object CtaClicked : ScheduleAction()

    /**
     * Year, month and day are plain ints and are not range-checked here.
     */
    data class SelectCalendarDate(
        val year: Int,
        val month: Int,
        val day: Int
    ) : ScheduleAction()

    data class BundleTimeSlotGroupSelected(
        val timeSlotGroup: TimeSlotGroup
    ) : ScheduleAction()

    data class BundleTimeSlotSelected(
        val timeSlot: TimeSlot
    ) : ScheduleAction()

    data class TimeSlotSelected(
        val time: TimeSlot
    ) : ScheduleAction()

    data class SelectTab(
        val index: Int
    ) : ScheduleAction()

    object ViewPackageAirTimes : ScheduleAction()
}
