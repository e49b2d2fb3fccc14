/*
 * The checks run in order, and only the first one that matches acts on the status. A status that
 * carries an exception disconnects the venue and closes the channel with that exception. CONNECTED
 * moves the pending venue id into the connected one and then registers the show listener.
 * DISCONNECTED after a connection disconnects and closes the channel normally. Every other status
 * is ignored.
 */
package listener

import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.data.StreamingMix
import com.pririto.sdk.api.PriritoNetworkStatus
import com.pririto.sdk.api.PriritoNetworkStatusListener
import kotlinx.coroutines.channels.ProducerScope
import stream.ShowChangeListener

/**
 * Follows the venue connection that StreamRepository.connectVenue started: once connected, the
 * venue's mixes reach the channel through a ShowChangeListener; a failure closes the channel.
 */
class ConnectionListener(
    private val streamRepository: StreamRepository,
    private val channel: ProducerScope<List<StreamingMix>>,
    private val play: Boolean
) : PriritoNetworkStatusListener {

    override fun onNetworkStatusChanged(newNetworkStatus: PriritoNetworkStatus) {
        val exception = newNetworkStatus.exception
        when {
            exception != null -> {
                streamRepository.disconnectVenue()
                channel.close(exception)
            }
            newNetworkStatus == PriritoNetworkStatus.CONNECTED -> {
                // The pending id becomes the connected id and is then cleared, so a later
                // DISCONNECTED passes the check below.
                streamRepository.connectedVenueId = streamRepository.pendingVenueId
                streamRepository.pendingVenueId = null
                streamRepository.pririToPlayerInstanceFactory().registerPriritoShowListener(
                    ShowChangeListener(streamRepository, channel, play)
                )
            }
            // While no venue id has been marked connected, DISCONNECTED leaves the channel open.
            newNetworkStatus == PriritoNetworkStatus.DISCONNECTED &&
                streamRepository.connectedVenueId != null -> {
                streamRepository.disconnectVenue()
                channel.close()
            }
        }
    }
}
