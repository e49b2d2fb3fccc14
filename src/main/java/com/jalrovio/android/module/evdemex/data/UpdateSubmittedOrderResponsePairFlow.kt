/*
 * Maps a flow of OrderDetails lists to pairs of the given response and each list's first element.
 * Placed after UpdateSubmittedOrderNonEmptyFlow, it gives the same filter-then-map result as
 * UpdateSubmittedOrderDetailsTransform.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderResponsePairFlow(
  private val upstream: Flow<List<OrderDetails>>,
  private val response: OrderResponse
) : Flow<Pair<OrderResponse, OrderDetails>> {
  override suspend fun collect(collector: FlowCollector<Pair<OrderResponse, OrderDetails>>): Unit {
    // Every emission in one collection carries the same response.
    upstream.collect(UpdateSubmittedOrderResponsePairCollector(collector, response))
  }
}
