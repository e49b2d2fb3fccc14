package com.pririto.sdk.engine;

import android.annotation.SuppressLint;

import com.pririto.sdk.engine.jni.PlayAudioEngine;

/**
 * This class manages latency and support device offsets
 * @hide
 */
public class LatencyManager implements AudioDeviceChangedCallback {

    /**
     * The first call also registers the instance for audio output device changes.
     */
    public static synchronized LatencyManager getInstance() {
        if (instance == null) {
            instance = new LatencyManager();

            // Register the callbacks for when the audio device changes
            AudioOutputManager outputManager = AudioOutputManager.getInstance();
            outputManager.setCallbackNewAudioDevice(instance);
        }
        return instance;
    }

    public static LatencyManager instance;

    public int engineLatency = 0;
    /**
     * Shared by all instances. 2 means user-set, 3 means dynamic, and 0 is the initial value.
     */
    public static int latencyMode = 0;

    public int dynamicLatency = 0;

    public int minPacketMapLatency = 0;

    public int deviceOffset = 0;

    public Boolean deviceChanged = false;

    /**
     * Outside user-set mode the latency is recalculated on every call. For example, dynamic 120,
     * offset 30 and minimum 100 give max(100, 90) = 100.
     */
    public int getEngineLatency() {

        // Unless the latency was set by the user, the engine latency is calculated from the
        // dynamic latency and the device offset

        if(latencyMode != 2)
        {
            //recalibrate the latency, never going below the minimum packet map latency
            this.engineLatency = Math.max(this.minPacketMapLatency, this.dynamicLatency - this.deviceOffset);
        }

        //if in UserSet mode, the latency set by the user is returned.
        return engineLatency;
    }

    //this is the returned latency from the audiopacketmap
    public void setDynamicLatency(int millis) {
        // This leaves user-set mode, so the next getEngineLatency overwrites any user value.
        this.dynamicLatency = millis;
        this.latencyMode = 3; // Dynamic latency
    }

    //this records the minimum latency of the packet map.
    public void setMinPacketMapLatency(int millis) {
        this.minPacketMapLatency = millis;
    }

    @SuppressLint("Unused")
    public void setUserLatency(int millis) {
        // The user value holds until setDynamicLatency is called again.
        this.engineLatency = millis;
        this.latencyMode = 2; // User-set latency
    }

    /**
     * Gets the lowest suggested engine latency.
     * @return the current dynamic latency
     */
    public int getMinSuggestedLatency() {
        return this.dynamicLatency;
    }

    public double getRawOutputLatency() {
        return PlayAudioEngine.native_getCurrentOutputLatencyMillis();
    }

    /**
     * Any output device change resets deviceChanged to false.
     */
    @Override
    public void audioDeviceHasChangedCallback(AudioOutputManager.OutputDevice newDevice) {

        // Reset the device changed flag when the audio output device changes
        deviceChanged = false;

    }
}
