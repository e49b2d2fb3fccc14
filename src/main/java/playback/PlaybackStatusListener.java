package playback;

import com.pririto.sdk.api.PriritoPlayerState;
import com.pririto.sdk.engine.PriritoAudioEngine;
import com.pririto.sdk.engine.PriritoPlayerInternal;

/**
 * Turns the audio engine's playback status into the player's state.
 */
public final class PlaybackStatusListener implements PriritoAudioEngine.PlaybackStatusListener {
    private final PriritoPlayerInternal player;

    public PlaybackStatusListener(PriritoPlayerInternal player) {
        this.player = player;
    }

    @Override
    public void onPlaybackStatusChanged(PriritoAudioEngine.PlaybackStatus playbackStatus) {
        switch (playbackStatus) {
            case PLAYING:
                player.setState(PriritoPlayerState.PLAYING);
                break;
            case STOPPED:
            case DESTROYED:
                player.setState(PriritoPlayerState.STOPPED);
                break;
            default:
                // Auto-restart and transition steps leave the player's state as it is
                break;
        }
    }
}
