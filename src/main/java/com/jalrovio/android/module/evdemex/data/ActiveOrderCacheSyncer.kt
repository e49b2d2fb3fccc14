/*
 * Caches the current active order's video details by order id, then clears the active order state
 * on the main dispatcher.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ActiveOrderCacheSyncer(private val repository: EvdeMexRepository) {
    suspend operator fun invoke(orderDetails: OrderDetails?) {
        val activeOrder = repository.currentActiveOrder()
        val id = activeOrder?.orderId

        // With no active order or no id, caching is skipped, but the state is still cleared.
        if (id != null && activeOrder != null) {
            repository.videoDetailsCache.addVideoDetails(
                orderId = id,
                videoDetails = activeOrder.videoDetails
            )
        }

        // The reset completes before invoke returns.
        withContext(Dispatchers.Main) {
            repository.activeOrderState.emit(null)
        }
    }
}
