/*
 * Sets whether other apps may capture this app's audio output, using the AudioManager capture
 * policy. The constructor turns capture off at once. setRecordingAllowed later switches between
 * allowing all capture and the MediaApiUtils disallow path.
 */
package com.pririto.sdk.engine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import org.jetbrains.annotations.NotNull;

public final class AudioRecordingManager {
    public final AudioManager audioManager;

    public AudioRecordingManager(@NotNull Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.setRecordingAllowed(false);
    }

    public final synchronized void setRecordingAllowed(boolean allowed) {
        // The capture-policy API starts at Android Q, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.v("AudioRecordingManager", String.format("Allowing audio recording: %s", allowed));
            if (allowed) {
                this.audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
            } else {
                MediaApiUtils.disallowAudioCapture(this.audioManager);
            }
        }
    }
}
