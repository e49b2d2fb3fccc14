/*
 * Narrows each order list to closed orders before passing it on, keeping their order; an empty
 * result is still emitted.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class OrderHistoryCollector(
    private val downstream: FlowCollector<List<OrderDetails>>
) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        downstream.emit(
            // History holds only closed orders: fulfilled, incomplete or cancelled.
            value.filter {
                // When orderItem is null, the order passes only if its own status is CANCELLED.
                it.orderItem?.status == OrderItem.Status.FULFILLED
                        || it.orderItem?.status == OrderItem.Status.INCOMPLETE
                        || it.status == OrderDetails.Status.CANCELLED
            }
        )
    }
}
