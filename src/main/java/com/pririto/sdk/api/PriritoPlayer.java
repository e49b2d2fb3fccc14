package com.pririto.sdk.api;

import android.util.Log;

import com.pririto.sdk.api.models.PriritoShow;
import com.pririto.sdk.engine.PriritoPlayerInternal;

/**
 * Public facade over PriritoPlayerInternal; the overrides add only debug logging before
 * delegating.
 */
public class PriritoPlayer extends PriritoPlayerInternal {

    @Override
    public boolean canPlay() {
        return super.canPlay();
    }

    /**
     * Pririto.teardown calls this and then drops its reference, so use Pririto.getPlayer for a new
     * player afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public CannotPlayReason getCannotPlayReason() {
        Log.d("PriritoPlayer", "Got a cannot play reason request");
        return super.getCannotPlayReason();
    }

    @Override
    public PriritoShow getPriritoShow() {
        Log.d("PriritoPlayer", "Got a show data request");
        return super.getPriritoShow();
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void pause() {
        Log.d("PriritoPlayer", "Got a PAUSED request");
        super.pause();
    }

    /**
     * deviceDelay is passed unchanged; its units are set by PriritoPlayerInternal.
     */
    @Override
    public void play(int deviceDelay) {
        Log.d("PriritoPlayer", "Got a PLAY request");
        super.play(deviceDelay);
    }

    @Override
    public void registerPriritoPlayerStateListener(PriritoPlayerStateListener listener) {
        super.registerPriritoPlayerStateListener(listener);
    }

    /**
     * Attach listener to detect show state changes when using PriritoPlayer::getPriritoShow().
     *
     * @param listener The listener to attach.
     */
    @Override
    public void registerPriritoShowListener(PriritoShowListener listener) {
        super.registerPriritoShowListener(listener);
    }

    /**
     * Takes no listener argument, unlike registration.
     */
    @Override
    public void unregisterPriritoPlayerStateListener() {
        super.unregisterPriritoPlayerStateListener();
    }

    /**
     * Removes previously registered listener using registerPriritoShowListener.
     */
    @Override
    public void unregisterPriritoShowListener() {
        super.unregisterPriritoShowListener();
    }
}
