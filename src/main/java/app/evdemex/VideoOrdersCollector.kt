package app.evdemex

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.flow.FlowCollector

class VideoOrdersCollector(private val repository: EvdeMexRepository) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        // Runs for every emitted list, so an order's entry may be cleared repeatedly; null
        // remoteVideoUri keeps it.
        value.filter { it.remoteVideoUri != null }.forEach { order ->
            // Clear cached video details for orders that have a remote video
            repository.videoDetailsCache.clearCachedItem(order.orderId)
        }
    }
}
