package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

/**
 * Retrieve the current product, if it hasn't been set, throw an exception. Cannot create an order without a product.
 */
internal class CreateRemoteActiveOrderTransform(
    private val repository: EvdeMexRepository,
    private val slot: TimeSlot?,
) {
    /**
     * Suspends until the built order flow completes; the user ID is checked before anything is
     * collected.
     */
    suspend operator fun invoke(collector: FlowCollector<Any?>, order: Order) {
        // retrieve the current user ID, if this hasn't been set, throw an exception
        val currentUserId = repository.realmService.currentUserId ?: error("No realm user id")

        // Only the first product is used; a null first product fails the flow with
        // IllegalStateException.
        flow { repository.currentProduct().collect(ProductNonNullCollector(this)) }
            .take(1)
            .transformLatest<EvdeMexProduct, Any?> { product ->
                ProductTimeSlotTransform(slot, repository, currentUserId, order)(this, product)
            }
            .also { flow -> collector.emitAll(flow.toOrderFlow()) }
    }
}
