package app.tasks.chat;

import android.media.MediaPlayer;

/**
 * {@link MediaPlayer.OnCompletionListener} that releases the underlying
 * {@link MediaPlayer} once playback completes.
 */
public final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;

    public PlayerReleaseListener(final MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // This releases the stored player, not mp; the player must not be used after completion.
        player.release();
    }
}
