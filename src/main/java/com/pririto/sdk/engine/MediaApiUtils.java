package com.pririto.sdk.engine;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaFormat;

/**
 * Wrappers for media methods that are only available on newer Android versions.
 */
public final class MediaApiUtils {

    public static int getCaptionServiceNumber(MediaFormat format) {
        // Returns -1 when the format carries no caption service number.
        return format.getInteger(android.media.MediaFormat.KEY_CAPTION_SERVICE_NUMBER, -1);
    }

    public static void disallowAudioCapture(AudioManager audioManager) {
        // Stops other apps from capturing this app's audio output.
        audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_NONE);
    }
}
