/*
 * Flattens every group's slots, keeps the available ones and emits the one with the smallest
 * startTime; slots starting 9 (available), 8 (unavailable) and 10 (available) yield 9; no groups
 * or no available slot emits null.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class EarliestAvailableTimeSlotCollector(
    private val collector: FlowCollector<TimeSlot?>,
) : FlowCollector<List<TimeSlotGroup>> {
    override suspend fun emit(value: List<TimeSlotGroup>) {
        collector.emit(
            value
                .fold(mutableListOf<TimeSlot>()) { accumulator, timeSlotGroup ->
                    accumulator.addAll(timeSlotGroup.timeSlots)
                    return@fold accumulator
                }
                .filter(TimeSlot::available)
                .minByOrNull(TimeSlot::startTime)
        )
    }
}
