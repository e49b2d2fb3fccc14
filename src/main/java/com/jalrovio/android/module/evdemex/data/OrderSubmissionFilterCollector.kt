/*
 * Passes on order details only for the given order while its status is PROCESSING, and stops
 * collection with OrderSubmissionException when that order reports a different item out of
 * inventory.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class OrderSubmissionFilterCollector(
    private val collector: FlowCollector<OrderDetails>,
    private val orderId: String,
    private val itemId: String
) : FlowCollector<OrderDetails> {
    override suspend fun emit(value: OrderDetails) {
        val match = value.orderId == orderId
        val valid = if (match) {
            when {
                // A null orderItem makes both checks false, so such an order goes on to the status
                // test.
                value.orderItem?.status == OrderItem.Status.OUT_OF_INVENTORY && value.orderItem?.id != itemId -> {
                    throw OrderSubmissionException("Out of Inventory")
                }
                else -> {
                    value.status == OrderDetails.Status.PROCESSING
                }
            }
        } else {
            false
        }
        if (valid) collector.emit(value)
    }
}
