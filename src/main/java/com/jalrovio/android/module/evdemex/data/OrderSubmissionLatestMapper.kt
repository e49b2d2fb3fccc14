/*
 * Reads the repository's orders for orderId, drops empty lists, and re-emits to the given
 * collector whatever FirstOrderDetailsFlow yields from them.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class OrderSubmissionLatestMapper(private val repository: EvdeMexRepository, private val orderId: String) {
    suspend operator fun invoke(collector: FlowCollector<OrderDetails>, result: Boolean) {
        val orders = repository.allOrders(orderId)
        val activeOrders = ActiveOrdersFilterFlow(orders)
        collector.emitAll(FirstOrderDetailsFlow(activeOrders))
    }
}
