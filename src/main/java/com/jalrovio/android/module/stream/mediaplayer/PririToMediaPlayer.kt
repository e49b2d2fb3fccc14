/*
 * Wraps the Pririto SDK player as a process-wide MediaPlayer singleton and publishes its state to
 * collectors. Each currentState assignment updates the field at once and emits the value on the
 * main thread through a shared flow that replays the latest value. play() registers the SDK state
 * listener on first use through init() and falls back to media id 0 when none was ever given.
 * release() undoes init(): it unregisters the listener, pauses, forces Disabled, and clears the
 * flag, so the next play() registers again.
 */
package com.jalrovio.android.module.stream.mediaplayer

import listener.PlayerStateListener
import com.pririto.sdk.api.Pririto
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.StreamModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.mp.KoinPlatformTools
import timber.log.Timber

object PririToMediaPlayer : MediaPlayer {

    /**
     * Resolved from the default Koin context with KOIN_QUALIFIER only on the first read of
     * delegate, so Koin must be started before then.
     */
    private val delegateLazy = lazy {
        KoinPlatformTools.defaultContext().get().get<StreamModule.Delegate>(KOIN_QUALIFIER)
    }
    val delegate: StreamModule.Delegate get() = delegateLazy.value

    /**
     * With replay = 1, a collector that subscribes late still gets the latest state at once.
     */
    private val stateFlow = MutableSharedFlow<MediaPlayer.State>(replay = 1)

    override var currentState: MediaPlayer.State = MediaPlayer.State.Disabled
        internal set(value) {
            field = value
            // Collectors see the value only after this coroutine runs on Main, while reads of
            // currentState already return it.
            CoroutineScope(Dispatchers.Main).launch {
                stateFlow.emit(value)
            }
        }

    override var currentMediaId: Int? = null

    override val state: Flow<MediaPlayer.State> = stateFlow

    private var initialized = false

    init {
        // Seeds the replay cache with Disabled so that early collectors get a value before any
        // assignment.
        CoroutineScope(Dispatchers.Main).launch {
            stateFlow.emit(MediaPlayer.State.Disabled)
        }
    }

    override fun init() {
        Pririto.getInstance().player.registerPriritoPlayerStateListener(
                PlayerStateListener()
        )
        initialized = true
    }

    override fun play(mediaId: Int?) {
        if (!initialized) {
            init()
        }
        // A null argument keeps the previous id: play(5) then play(null) plays 5 again; with no id
        // ever given, 0 is played.
        mediaId?.let { currentMediaId = it }
        currentMediaId ?: run {
            Timber.e("Current MediaId is null. Playing default (0).")
        }
        Pririto.getInstance().player.let { player ->
            if (player.canPlay()) {
                try {
                    player.play(currentMediaId ?: 0)
                } catch (error: Throwable) {
                    Timber.e(error, "Error playing stream: ${error.message}")
                }
            } else {
                // When canPlay() is false, nothing is thrown; only the SDK's reason name is
                // logged.
                Timber.e("Error playing stream: ${player.cannotPlayReason.name}")
            }
        }
    }

    override fun pause() {
        try {
            Pririto.getInstance().player.pause()
        } catch (error: Throwable) {
            Timber.e(error, "Error pausing stream: ${error.message}")
        }
    }

    override fun release() {
        // Only acts after init(), so a second release() or a release() before any play() does
        // nothing.
        if (initialized) {
            Pririto.getInstance().player.unregisterPriritoPlayerStateListener()
            pause()
            currentState = MediaPlayer.State.Disabled
            initialized = false
        }
    }
}
