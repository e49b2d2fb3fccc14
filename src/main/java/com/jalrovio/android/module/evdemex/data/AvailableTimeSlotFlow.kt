/*
 * Turns each list of time slot groups from the source into its earliest available slot, or null,
 * one emission per list.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AvailableTimeSlotFlow(
    private val source: Flow<List<TimeSlotGroup>>,
) : Flow<TimeSlot?> {
    override suspend fun collect(collector: FlowCollector<TimeSlot?>) {
        source.collect(EarliestAvailableTimeSlotCollector(collector))
    }
}
