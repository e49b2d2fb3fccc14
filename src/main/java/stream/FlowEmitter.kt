/*
 * Pushes one preset message into the repository's connected-venue flow, suspending for as long as
 * that emit does.
 */
package stream

import com.jalrovio.android.module.stream.data.StreamRepository

class FlowEmitter(private val repository: StreamRepository, private val message: String) {
    suspend fun sendMessage() {
        repository.connectedVenueFlow.emit(message)
    }
}
