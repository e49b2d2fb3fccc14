package com.pririto.sdk.engine;

/**
 * Callback interface <em>for internal use.</em>
 */
public interface AudioDeviceChangedCallback {

    /**
     * Action to be taken whenever a new output device has been connected.
     *
     * @param out AudioOutputManager.OutputDevice which represents what audio output is in use
     */
    void audioDeviceHasChangedCallback(AudioOutputManager.OutputDevice out);
}
