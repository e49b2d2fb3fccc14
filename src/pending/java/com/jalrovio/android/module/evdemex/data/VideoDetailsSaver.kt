package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDetailsSaver(private val repository: EvdeMexRepository, private val orderId: String) : OrderSubmissionCompletionListener {

    override suspend fun invoke(orderDetails: OrderDetails) {
        // Details are stored under the constructor's orderId, not anything in orderDetails; with
        // no active order, nothing is cached.
        repository.currentActiveOrder()?.let { order -> repository.videoDetailsCache.addVideoDetails(orderId, order.videoDetails) }

        // Clear the active order on the main thread
        withContext(Dispatchers.Main) {
            // Emitted whether or not anything was cached, before invoke returns.
            repository.activeOrderState.emit(null)
        }
    }

}
