package callback

import com.jalrovio.android.module.stream.data.StreamingVenue
import com.pririto.sdk.api.models.PriritoVenue
import kotlinx.coroutines.channels.ProducerScope

/**
 * Hands the SDK's venue list to the flow that StreamRepository.venues() returns.
 */
class VenueListCallback(
    private val flowInstance: ProducerScope<List<StreamingVenue>>
) : com.pririto.sdk.api.VenueListCallback {

    override fun onVenueListReady(venues: List<PriritoVenue>?) {
        flowInstance.trySend(venues.orEmpty().map { StreamingVenue(id = it.id, name = it.name) })
    }
}
