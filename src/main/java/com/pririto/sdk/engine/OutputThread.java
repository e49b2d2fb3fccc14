package com.pririto.sdk.engine;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * {@link HandlerThread} on which the audio device callbacks of {@link AudioOutputManager} are delivered.
 */
public final class OutputThread extends HandlerThread {

    /**
     * Default constructor.
     */
    public OutputThread() {
        // This name appears in the log line bindContext writes when registering the device
        // callbacks.
        super("audio-output-thread");
    }

    @Override
    public final void onLooperPrepared() {
        new Handler(this.getLooper());
    }
}
