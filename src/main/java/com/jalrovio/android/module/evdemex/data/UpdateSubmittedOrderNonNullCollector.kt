/*
 * Forwards each non-null Order to the wrapped collector and skips nulls, which narrows Order? to
 * Order.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderNonNullCollector(
  private val collector: FlowCollector<Order>
) : FlowCollector<Order?> {
  override suspend fun emit(value: Order?): Unit {
    value?.let {
      collector.emit(it)
    }
  }
}
