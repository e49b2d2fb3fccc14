/*
 * Requests a remote order for one time slot and forwards every response from the repository's
 * createOrder flow to the collector.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class FlatMapLatestOrderCreator(
    private val repository: EvdeMexRepository,
    private val accountId: String,
    private val product: EvdeMexProduct,
    private val order: Order?,
) {
    /**
     * Throws IllegalStateException if timeSlot is null and NullPointerException if order or its
     * userGeneratedContentId is null, before createOrder is called.
     */
    suspend fun invoke(
        collector: FlowCollector<OrderResponse>,
        timeSlot: TimeSlot?
    ) = collector.emitAll(
        repository
            .restController
            .createOrder(
                accountId,
                product,
                timeSlot ?: error("No Time Slot Available"),
                order!!.userGeneratedContentId!!,
                null
            )
    )
}
