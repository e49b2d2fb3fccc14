/*
 * Wraps an upstream flow of time slot group lists so collectors receive one minimum price per
 * list.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MinTimeSlotPriceFlow(
    private val upstream: Flow<List<TimeSlotGroup>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call starts a new collection of upstream.
        upstream.collect(MinTimeSlotPriceCollector(collector))
    }
}
