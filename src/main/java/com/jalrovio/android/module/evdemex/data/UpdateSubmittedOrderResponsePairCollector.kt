/*
 * Pairs one fixed order response with the first OrderDetails of each list it receives and forwards
 * that pair downstream.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderResponsePairCollector(
  private val collector: FlowCollector<Pair<OrderResponse, OrderDetails>>,
  private val response: OrderResponse
) : FlowCollector<List<OrderDetails>> {
  override suspend fun emit(value: List<OrderDetails>): Unit {
    // first() throws NoSuchElementException when the list is empty.
    collector.emit(response to value.first())
  }
}
