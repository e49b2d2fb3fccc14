/*
 * Checks each submitted order response against the local order details and emits the pair
 * unchanged only when the response matches them.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubmittedOrderMatchFlow(private val upstream: Flow<Pair<OrderResponse, OrderDetails>>) : Flow<Pair<OrderResponse, OrderDetails>> {
    override suspend fun collect(collector: FlowCollector<Pair<OrderResponse, OrderDetails>>) =
        upstream.collect {
            val (response, details) = it

            // An out-of-inventory local item ends collection with an exception rather than being
            // filtered out.
            if (details.orderItem?.status == OrderItem.Status.OUT_OF_INVENTORY)
                throw OrderSubmissionException("Out of Inventory")

            // If no response item has the local item's id, item stays null and the match fails
            // unless both compared ids are null too.
            val item = response.items?.firstOrNull { item ->
                item.id == details.orderItem?.id
            }

            // The response item must carry the local content id and the selected time slot
            val isCorrectOrder =
                item?.metadata?.get("contentId") == details.userGeneratedContentId &&
                        (item?.metadata?.get("scheduleInventoryId") ?: item?.metadata?.get("scheduleInventoryBundleId")) == details.timeSlot?.id

            // A mismatch is dropped without error.
            if (isCorrectOrder)
                collector.emit(it)
        }

}
