package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ActiveOrderCacheSyncer(private val repository: EvdeMexRepository) {
    suspend operator fun invoke(orderDetails: OrderDetails?) {
        val activeOrder = repository.currentActiveOrder()
        val id = activeOrder?.orderId

        // The order's video details are cached under its id before the active state is cleared.
        if (id != null && activeOrder != null) {
            repository.videoDetailsCache.addVideoDetails(
                orderId = id,
                videoDetails = activeOrder.videoDetails
            )
        }

        // This launch is not awaited, so the reset may run after invoke returns.
        CoroutineScope(Dispatchers.Main).launch {
            repository.activeOrderState.emit(null)
        }
    }
}
