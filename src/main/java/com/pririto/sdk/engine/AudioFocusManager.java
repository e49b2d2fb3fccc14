package com.pririto.sdk.engine;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import org.jetbrains.annotations.Nullable;

/**
 * Class used to manage Android audio focus settings.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    // enum of focus states
    public enum FocusStatus {
        FOCUS_LOST,
        FOCUS_GAINED,
        FOCUS_LOST_TRANSIENT,
        UNKNOWN
    }

    // instance of the audio focus manager
    public static AudioFocusManager instance;
    // instance of the Android system's audio manager
    public AudioManager audioManager;
    // focus request initialized during runtime
    @Nullable
    public AudioFocusRequestCompat focusRequest = null;
    // listener for audio focus changes
    @Nullable
    public AudioFocusManagerListener listener = null;

    /**
     * Obtains an instance of the audio focus manager.
     * @return an instance of {@link AudioFocusManager}
     */
    public static AudioFocusManager getInstance() {
        // Lazy singleton; bindContext must still be called on the instance before requesting or
        // abandoning focus, since audioManager starts null.
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    /**
     * Makes an audio focus request based on pre-defined settings.
     * @param callback instance of {@link AudioFocusRequestCallback}, to be notified upon a result.
     */
    public synchronized void requestAudioFocus(@Nullable AudioFocusRequestCallback callback) {
        Log.v("AudioFocusManager", "Requesting audio focus");

        // One-time initialization of a default focus request that does not pause when ducked, using media usage and music content attributes
        if (focusRequest == null) {
            // Built once and reused, so abandonAudioFocus releases the same request that was made.
            focusRequest =
                    new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(
                                    new AudioAttributesCompat.Builder()
                                            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                                            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                                            .build())
                            .setWillPauseWhenDucked(false)
                            .setOnAudioFocusChangeListener(this)
                            .build();
        }

        int result = AudioManagerCompat.requestAudioFocus(audioManager, focusRequest);
        int parsedResult;

        // The callback is told whether the request was granted; any other result
        // reaches the listener as a full loss.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            parsedResult = AudioManager.AUDIOFOCUS_GAIN;
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            parsedResult = AudioManager.AUDIOFOCUS_LOSS;
            if (callback != null) {
                callback.onResult(false);
            }
        }

        // Passes the request result on to the listener as a focus change.
        onAudioFocusChange(parsedResult);
    }

    /**
     * Method which allows the audio focus manager to actively listen for system interruptions.
     *
     * @param listener instance of {@link AudioFocusManagerListener} which will process incoming interruptions to audio focus
     */
    public void registerAudioFocusManagerListener(AudioFocusManagerListener listener) {
        Log.v("AudioFocusManager", "Registering AudioFocusManager listener");
        this.listener = listener;
    }

    /**
     * Removes the focus listener.
     */
    public void unregisterAudioFocusManagerListener() {
        Log.v("AudioFocusManager", "Unregistering AudioFocusManager listener");
        this.listener = null;
    }

    /**
     * Method for gaining or losing focus.
     *
     * Passes the state change on to the listener, in order for the audio engine to handle interruptions.
     * @param focusChange audio focus state change
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Without a registered listener the change is dropped, including the one passed on by
        // requestAudioFocus.
        if (listener != null) {
            FocusStatus status;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    status = FocusStatus.FOCUS_GAINED;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    status = FocusStatus.FOCUS_LOST;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Ducking is reported the same as a transient loss; the listener cannot tell the
                // two apart.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    status = FocusStatus.FOCUS_LOST_TRANSIENT;
                    break;
                default:
                    status = FocusStatus.UNKNOWN;
            }
            listener.onAudioFocusChanged(status);
        }
    }

    /**
     * Abandons an existing focus request.
     */
    public void abandonAudioFocus() {
        // No-op until a request has been built; the request is kept afterwards, so a later
        // requestAudioFocus reuses it.
        if (focusRequest != null) {
            Log.v("AudioFocusManager", "Abandoning audio focus");
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
        }
    }

    /**
     * Method used to attach the Android system's audio manager instance to this class instance.
     *
     * Must be called prior to usage of any methods listed above.
     *
     * @param ctx {@link Context} to fetch the system's audio manager from
     */
    public void bindContext(Context ctx) {
        this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Callback used to indicate whether or not an audio focus request was successful.
     */
    public interface AudioFocusRequestCallback {
        void onResult(boolean success);
    }
}
