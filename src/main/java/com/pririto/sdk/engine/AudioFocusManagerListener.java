package com.pririto.sdk.engine;

/**
 * Interface used to inject interruptions into the audio focus state.
 */
public interface AudioFocusManagerListener {
    /**
     * Method for injecting interruption.
     * @param status audio focus state change
     */
    void onAudioFocusChanged(AudioFocusManager.FocusStatus status);
}
