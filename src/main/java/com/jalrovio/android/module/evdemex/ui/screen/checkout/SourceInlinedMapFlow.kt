/*
 * Turns a flow of time slot group lists into AvailableTimeSlotsUpdated actions by collecting the
 * source through a new SourceInlinedMapCollector on every collection.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.Flow
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import kotlinx.coroutines.flow.FlowCollector

class SourceInlinedMapFlow(
    private val flow: Flow<List<TimeSlotGroup>>,
) : Flow<CheckoutAction.AvailableTimeSlotsUpdated> {
    override suspend fun collect(collector: FlowCollector<CheckoutAction.AvailableTimeSlotsUpdated>) {
        flow.collect(SourceInlinedMapCollector(collector))
    }
}
