/*
 * Narrows an order-details stream to the order being submitted and emits it only while it is
 * PROCESSING. The whole flow fails if that order's item is out of inventory under another item id.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OrderDetailsForSubmissionFlow(
    private val source: Flow<OrderDetails>,
    private val orderId: String,
    private val itemId: String)
    : Flow<OrderDetails> {

    override suspend fun collect(collector: FlowCollector<OrderDetails>) {
        source.collect { details ->
            val sameOrder = details.orderId == orderId

            if (sameOrder) {
                val isOutOfInventory = details.orderItem?.status == OrderItem.Status.OUT_OF_INVENTORY
                val isNewOrderItemId = details.orderItem?.id != itemId

                // For example, OUT_OF_INVENTORY with an item id other than itemId throws. The same
                // item id, or a null orderItem, does not.
                if (isOutOfInventory && isNewOrderItemId) {
                    throw OrderSubmissionException("Out of Inventory")
                }
            }

            if (sameOrder && details.status == OrderDetails.Status.PROCESSING) { collector.emit(details) }
        }
    }
}
