package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class UpdateSubmittedOrderMapNotNull1Collector(
  private val collector: FlowCollector<Order>
) : FlowCollector<Order?> {
  override suspend fun emit(value: Order?): Unit {
    // Null values are skipped; downstream sees nothing for them.
    value?.let {
      collector.emit(it)
    }
  }
}
