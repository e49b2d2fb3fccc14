/*
 * For one order response, streams the repository's orders for its id, skips empty lists, and emits
 * the response paired with the first order's details.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class UpdateSubmittedOrderDetailsTransform(private val repository: EvdeMexRepository) : suspend (FlowCollector<Any?>, OrderResponse) -> Unit {
  override suspend operator fun invoke(collector: FlowCollector<Any?>,
      response: OrderResponse): Unit {
    // The filter stops first() from throwing on an empty list, and emitAll suspends until the
    // repository flow completes.
    collector.emitAll(repository.allOrders(response.id).filter { orders -> orders.isNotEmpty() }.map {
        orderDetails -> response to orderDetails.first()
    })
  }
}
