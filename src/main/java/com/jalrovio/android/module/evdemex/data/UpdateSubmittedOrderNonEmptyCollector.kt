/*
 * Passes lists of OrderDetails on to the wrapped collector and drops every empty list, so
 * downstream never sees one.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderNonEmptyCollector(
  private val collector: FlowCollector<List<OrderDetails>>
) : FlowCollector<List<OrderDetails>> {
  override suspend fun emit(value: List<OrderDetails>): Unit {
    if (value.isNotEmpty()) {
      collector.emit(value)
    }
  }
}
