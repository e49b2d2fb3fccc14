/*
 * Writes each received order details into the repository's active order state as its remote
 * details.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class OrderUpdater(
    private val repository: EvdeMexRepository
) : FlowCollector<OrderDetails> {
    override suspend fun emit(orderDetails: OrderDetails) {
        // When no active order is set, the null state skips the copy and nothing is emitted.
        repository.activeOrderState.value?.copy(
            remoteOrderDetails = orderDetails
        )?.let {
            repository.activeOrderState.emit(it)
        }
    }
}
