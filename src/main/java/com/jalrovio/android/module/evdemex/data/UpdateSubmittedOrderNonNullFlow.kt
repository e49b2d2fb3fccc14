/*
 * Exposes a flow of nullable orders as a flow of Order by collecting upstream through
 * UpdateSubmittedOrderNonNullCollector, which drops nulls.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderNonNullFlow(private val upstream: Flow<Order?>) : Flow<Order> {
  override suspend fun collect(collector: FlowCollector<Order>): Unit {
    upstream.collect(UpdateSubmittedOrderNonNullCollector(collector))
  }
}
