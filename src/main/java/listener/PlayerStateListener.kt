/*
 * Each SDK player state is mapped onto a PririToMediaPlayer state, which every listener instance
 * writes into the same shared field.
 */
package listener

import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.mediaplayer.PririToMediaPlayer
import com.pririto.sdk.api.PriritoPlayerState
import com.pririto.sdk.api.PriritoPlayerStateListener

/**
 * Maps the SDK player's state onto PririToMediaPlayer's state.
 */
class PlayerStateListener : PriritoPlayerStateListener {

    override fun onStateChanged(state: PriritoPlayerState) {
        PririToMediaPlayer.currentState = when (state) {
            PriritoPlayerState.PLAYING -> MediaPlayer.State.Playing
            // STOPPED keeps the SDK's reason in Paused, and UNINITIALIZED maps to Disabled.
            PriritoPlayerState.STOPPED -> MediaPlayer.State.Paused(state.cannotPlayReason)
            PriritoPlayerState.UNINITIALIZED -> MediaPlayer.State.Disabled
        }
    }
}
