/*
 * Reduces each upstream pair of order details and order to the newest details record for that
 * order whose status is open or processing, emitting null when none match.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class ActiveOrderDetailsFlow(
    private val upstream: Flow<Pair<List<OrderDetails>, Order>>,
) : Flow<OrderDetails?> {

    override suspend fun collect(collector: FlowCollector<OrderDetails?>) {
        // Each emission is mapped on its own; when timestamps tie, maxByOrNull keeps the earliest
        // such record in list order.
        upstream.map { (allOrderDetails, realmOrder) ->
            // Filtering:
            // 1. Order details are open or processing
            // 2. Order matches the active order
            val validOrderDetails = allOrderDetails.filter { orderDetails ->
                (
                    orderDetails.status == OrderDetails.Status.OPEN ||
                        orderDetails.status == OrderDetails.Status.PROCESSING
                    ) && orderDetails.orderId == realmOrder.orderId
            }
            // The newest matching details win
            validOrderDetails.maxByOrNull { orderDetails ->
                orderDetails.createdTimestamp
            }
        }.collect(collector)
    }
}
