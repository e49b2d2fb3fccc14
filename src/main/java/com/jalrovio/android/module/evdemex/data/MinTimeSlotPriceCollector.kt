/*
 * Turns each list of time slot groups into its lowest price, one value per list.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class MinTimeSlotPriceCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<List<TimeSlotGroup>> {
    override suspend fun emit(value: List<TimeSlotGroup>) {
        // An empty list has no minimum, so 0 is sent instead.
        downstream.emit(value.minOfOrNull {
            it.price
        } ?: 0)
    }
}
