/*
 * Wraps a list flow so that collectors receive only non-empty lists, filtering each upstream
 * emission through UpdateSubmittedOrderNonEmptyCollector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderNonEmptyFlow(private val upstream: Flow<List<OrderDetails>>) : Flow<List<OrderDetails>> {
  override suspend fun collect(collector: FlowCollector<List<OrderDetails>>): Unit {
    upstream.collect(UpdateSubmittedOrderNonEmptyCollector(collector))
  }
}
