/*
 * Sends an item update for a submitted order through the rest controller and re-emits everything
 * that call's flow produces.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class UpdateSubmittedOrderItemTransform(private val repository: EvdeMexRepository) : suspend (FlowCollector<Any?>, Order) -> Unit {
  override suspend operator fun invoke(collector: FlowCollector<Any?>, order: Order):
      Unit {
    // Each !! throws NullPointerException if the order lacks an id, remote item, time slot or
    // content id.
    collector.emitAll(repository.restController.updateOrderItem(order.orderId!!,
        order.remoteOrderDetails!!.orderItem!!.id, order.requestedTimeSlot!!,
        order.userGeneratedContentId!!))
  }
}
