package audiofocus;

import com.pririto.sdk.engine.AudioFocusManager;
import com.pririto.sdk.engine.AudioFocusManagerListener;
import com.pririto.sdk.engine.PriritoPlayerInternal;

/**
 * Pauses the player when another app takes the audio focus.
 */
public final class AudioFocusListener implements AudioFocusManagerListener {
    private final PriritoPlayerInternal player;

    public AudioFocusListener(PriritoPlayerInternal player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChanged(AudioFocusManager.FocusStatus status) {
        if ((status == AudioFocusManager.FocusStatus.FOCUS_LOST
                || status == AudioFocusManager.FocusStatus.FOCUS_LOST_TRANSIENT) && player.isPlaying()) {
            player.pause();
        }
    }
}
