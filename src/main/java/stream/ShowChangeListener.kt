/*
 * Turns each show change into a list of active mixes, may start playback, and then hands the list
 * to a producer channel.
 */
package stream

import com.pririto.sdk.api.PriritoShowListener
import com.pririto.sdk.api.models.PriritoShow
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.data.StreamingMix
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

class ShowChangeListener(
    private val repository: StreamRepository,
    private val channel: ProducerScope<List<StreamingMix>>,
    private val autoPlay: Boolean
) : PriritoShowListener {

    override fun onPriritoShowChanged(show: PriritoShow?) {
        // A null show or null mix list gives an empty list. Indices count only active mixes, so
        // [inactive, active, active] yields indices 0 and 1.
        val mixes = show?.mixes
            ?.filter { it.isActive }
            ?.mapIndexed { index, mix -> StreamingMix(index, mix.name, mix.description, mix.imageUrl) }
            ?: emptyList()

        if (autoPlay && mixes.isNotEmpty()) {
            // A configured index wins over the first mix. With autoPlay on, togglePlay runs on
            // every show change that has mixes.
            repository.mediaPlayerController.togglePlay(repository.configuredMixIndex ?: mixes.first().index)
        }

        // Blocks this callback's thread until the channel accepts the list or closes.
        channel.trySendBlocking(mixes)
    }
}
