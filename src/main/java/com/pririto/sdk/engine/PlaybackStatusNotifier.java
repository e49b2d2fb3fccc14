/*
 * A Runnable that passes the engine's playbackStatus, read when it runs rather than when it is
 * built, to the engine's playbackStatusListener. It does nothing when notifyListener is false or
 * no listener is set.
 */
package com.pririto.sdk.engine;

public final class PlaybackStatusNotifier implements Runnable {
    public final PriritoAudioEngine engine;
    public final boolean notifyListener;

    public PlaybackStatusNotifier(PriritoAudioEngine engine, boolean notifyListener) {
        this.engine = engine;
        this.notifyListener = notifyListener;
    }

    @Override
    public void run() {
        if (notifyListener) {
            PriritoAudioEngine.PlaybackStatusListener listener = engine.playbackStatusListener;
            if (listener != null) {
                listener.onPlaybackStatusChanged(engine.playbackStatus);
            }
        }
    }
}
