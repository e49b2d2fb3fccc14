/*
 * Drops the first element of each incoming pair and forwards only its OrderDetails to the wrapped
 * collector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

public class UpdateSubmittedOrderDetailsOnlyCollector(
  private val collector: FlowCollector<OrderDetails>
) : FlowCollector<Pair<Any, OrderDetails>> {
  public override suspend fun emit(value: Pair<Any, OrderDetails>): Unit {
    collector.emit(value.second)
  }
}
