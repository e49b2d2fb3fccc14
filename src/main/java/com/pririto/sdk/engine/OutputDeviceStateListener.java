/*
 * Receives each new AudioOutputManager output device state through onStateChanged.
 */
package com.pririto.sdk.engine;

public interface OutputDeviceStateListener {
    void onStateChanged(AudioOutputManager.OutputDeviceState state);
}
