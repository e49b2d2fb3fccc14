package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

/**
 * Upstream is cut to one element, so transformLatest never cancels an order build.
 */
internal class ProductTimeSlotTransform(
    private val slot: TimeSlot?,
    private val repository: EvdeMexRepository,
    private val currentUserId: String,
    private val order: Order,
) {
    /**
     * Product may be null; it is passed unchanged to the order transform.
     */
    suspend operator fun invoke(collector: FlowCollector<Any?>, product: EvdeMexProduct?) {
        // use the given time slot, if not set, fall back to the time slots available for the current product
        (slot?.let { flowOf(it) } ?: repository.availableTimeSlotsForCurrentProduct().toTimeSlotGroupFlow())
            // only take the first time slot
            .take(1)
            .transformLatest(timeSlotOrderTransform(repository, currentUserId, product, order))
            .also { flow -> collector.emitAll(flow) }
    }
}
