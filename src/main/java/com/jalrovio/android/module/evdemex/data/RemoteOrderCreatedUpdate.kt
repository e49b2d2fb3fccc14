/*
 * Records a create-order response on the active order by emitting an updated copy with the
 * response's order id and a remote-created status.
 */
package com.jalrovio.android.module.evdemex.data

class RemoteOrderCreatedUpdate(
    private val repository: EvdeMexRepository,
    private val response: CreateOrderResponse
) {

    suspend operator fun invoke() {
        // When there is no active order, the chain stops and nothing is emitted.
        repository.activeOrderState.value?.copy(
            orderId = response.orderId,
            status = Order.Status.REMOTE_CREATED
        )?.also { order ->
            repository.activeOrderState.emit(order)
        }
    }
}
