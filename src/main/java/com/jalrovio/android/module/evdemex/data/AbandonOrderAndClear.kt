/*
 * Optionally abandons the active order by its remote order id, then always clears the active order
 * state to null.
 */
package com.jalrovio.android.module.evdemex.data

suspend fun AbandonOrderAndClear(repository: EvdeMexRepository, abandonActiveOrder: Boolean) {
    if (abandonActiveOrder)
        repository.activeOrderState.value?.remoteOrderDetails?.orderId?.let {
            repository.abandonOrder(it)
        }
    repository.activeOrderState.emit(null)
}
