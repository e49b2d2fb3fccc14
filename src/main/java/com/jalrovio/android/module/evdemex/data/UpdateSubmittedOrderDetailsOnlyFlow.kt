/*
 * Turns a flow of pairs into a flow of OrderDetails by collecting upstream through
 * UpdateSubmittedOrderDetailsOnlyCollector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class UpdateSubmittedOrderDetailsOnlyFlow(private val upstream: Flow<Pair<Any,
    OrderDetails>>) : Flow<OrderDetails> {
  public override suspend fun collect(collector: FlowCollector<OrderDetails>): Unit {
    // Each collect call starts a fresh collection of upstream.
    upstream.collect(UpdateSubmittedOrderDetailsOnlyCollector(collector))
  }
}
