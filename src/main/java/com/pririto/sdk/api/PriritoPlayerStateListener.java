package com.pririto.sdk.api;

import androidx.annotation.NonNull;

/**
 * Implemented by a class to receive %PriritoPlayer change events.
 *
 * Register with %PriritoPlayer::registerPriritoPlayerStateListener() in order to recv
 */
public interface PriritoPlayerStateListener {
    /**
     * Invoked on playback state change
     *
     * @param state Enumerated state object.
     */
    void onStateChanged(@NonNull PriritoPlayerState state);
}
