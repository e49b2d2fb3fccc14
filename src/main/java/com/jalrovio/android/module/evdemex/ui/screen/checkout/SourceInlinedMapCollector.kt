/*
 * Wraps each received list of time slot groups, empty ones included, in an
 * AvailableTimeSlotsUpdated action and passes it straight to the downstream collector.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import kotlinx.coroutines.flow.FlowCollector

class SourceInlinedMapCollector(
    private val collector: FlowCollector<CheckoutAction.AvailableTimeSlotsUpdated>,
) : FlowCollector<List<TimeSlotGroup>> {
    override suspend fun emit(value: List<TimeSlotGroup>) {
        collector.emit(
            CheckoutAction.AvailableTimeSlotsUpdated(value)
        )
    }
}
