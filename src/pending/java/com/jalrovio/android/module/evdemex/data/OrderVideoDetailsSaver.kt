/*
 * After submission completes, stores the active order's video details keyed by the constructor's
 * orderId, then clears the active order state.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OrderVideoDetailsSaver(private val repository: EvdeMexRepository, private val orderId: String) :
    OrderSubmissionCompletionListener {

    override suspend fun invoke(orderDetails: OrderDetails) {
        // Skipped when no active order exists or its own orderId is null.
        repository.currentActiveOrder()
            ?.takeIf { it.orderId != null }
            ?.let { repository.videoDetailsCache.addVideoDetails(orderId, it.videoDetails) }

        // Clear the active order on the main thread
        withContext(Dispatchers.Main) {
            repository.activeOrderState.emit(null)
        }
    }

}
