/*
 * Backs the player API: it tracks player state, decides whether and why playback is possible, and
 * starts or pauses the engine. The constructor wires PriritoAudioEngine's playback status listener
 * and AudioFocusManager's listener to this object, and starts metadata polling whose results
 * arrive in feedMetadata. feedMetadata refreshes the show, the output restrictions and the latency
 * settings, and may pause playback. setState records the state, attaches a cannot-play reason when
 * stopped and notifies the state listener, while destroy undoes the constructor's registrations.
 */
package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.util.Log;

import com.pririto.sdk.api.CannotPlayReason;
import com.pririto.sdk.api.Pririto;
import com.pririto.sdk.api.PriritoPlayerState;
import com.pririto.sdk.api.PriritoPlayerStateListener;
import com.pririto.sdk.api.PriritoShowListener;
import com.pririto.sdk.api.models.PriritoShow;
import com.pririto.sdk.engine.models.DynamicInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import playback.PlaybackStatusListener;
import audiofocus.AudioFocusListener;

public class PriritoPlayerInternal {
    private static final String TAG = "PriritoPlayerInternal";

    public static final Long pollTimeoutMs = 5000L;

    public @NotNull PriritoPlayerState state = PriritoPlayerState.UNINITIALIZED;

    public final @NotNull MetadataManager metadataManager = MetadataManager.getInstance();
    public final @NotNull AudioOutputManager audioOutputManager = AudioOutputManager.getInstance();
    public final @NotNull DynamicLatencyManager dynamicLatencyManager = DynamicLatencyManager.getInstance();
    public @Nullable PriritoPlayerStateListener playerStateListener;
    public @Nullable PriritoShowListener showListener;
    /**
     * feedMetadata checks this channel against the show's mixes; play does not set it.
     */
    public int currentChannel = 0;
    public boolean initialized = false;
    public @Nullable PriritoAudioEngine.MetadataPollingReference pollingReference;

    public PriritoPlayerInternal() {
        Log.v(TAG, String.format("Initializing %s", TAG));
        PriritoAudioEngine.getInstance().setPlaybackStatusListener(new PlaybackStatusListener(this));
        AudioFocusManager.getInstance().registerAudioFocusManagerListener(new AudioFocusListener(this));
        // The polling reference is kept so destroy can cancel it; each polled string goes to
        // feedMetadata.
        pollingReference = PriritoAudioEngine.getInstance().pollHaloMetadata(pollTimeoutMs, s -> feedMetadata(s), true);
    }

    /**
     * Every condition must hold, and a show with zero mixes counts as unplayable. The show is
     * rebuilt from metadata on each getPriritoShow() call, so it is built twice here.
     */
    public boolean canPlay() {
        return audioOutputManager.canPlay() &&
                LatencyManager.getInstance().getEngineLatency() >= 0 &&
                !PriritoAudioEngine.getInstance().getIsInStateTransition() &&
                Pririto.getInstance().getNetwork().isConnected() &&
                getPriritoShow() != null && getPriritoShow().mixes.length != 0;
    }

    /**
     * Listeners are cleared first. Then dynamic latency and metadata polling stop, audio focus is
     * abandoned, and the engine is destroyed last, after its status listener is removed.
     */
    @SuppressLint("Unused")
    public void destroy() {
        Log.v(TAG, "Tearing down player");

        unregisterPriritoPlayerStateListener();
        unregisterPriritoShowListener();
        audioOutputManager.destroy();
        if (dynamicLatencyManager.isDynamicLatencyOn()) {
            dynamicLatencyManager.stopDynamicLatency();
        }

        // Nulling the reference after cancelling makes a second destroy skip this step.
        if (pollingReference != null) {
            pollingReference.setCancelled(true);
            pollingReference = null;
        }

        MetadataManager.getInstance().unregisterJsonMetadataListener();
        AudioFocusManager.getInstance().abandonAudioFocus();
        AudioFocusManager.getInstance().unregisterAudioFocusManagerListener();
        PriritoAudioEngine.getInstance().unregisterPlaybackStatusListener();
        PriritoAudioEngine.getInstance().destroy();
    }

    /**
     * Returns null when playback is possible. Otherwise a lost network takes priority. A negative
     * engine latency outside a state transition yields the output manager's reason, or UNDEFINED
     * if output is fine. Every other case gives INVALID_AUDIO_ENGINE_STATE, such as an output
     * restriction while latency is 20, or a missing show.
     */
    public CannotPlayReason getCannotPlayReason() {
        if (this.canPlay()) return null;
        if (!Pririto.getInstance().getNetwork().isConnected()) return CannotPlayReason.INVALID_CONNECTION_STATUS;
        if (LatencyManager.getInstance().getEngineLatency() < 0 && !PriritoAudioEngine.getInstance().getIsInStateTransition()) {
            if (audioOutputManager.canPlay()) {
                Log.w(TAG, "Got CannotPlayReason.UNDEFINED -- something is wrong and we don't know what it is!");
                return CannotPlayReason.UNDEFINED;
            } else return audioOutputManager.getCannotPlayReason();
        } else return CannotPlayReason.INVALID_AUDIO_ENGINE_STATE;
    }

    @SuppressLint("Unused")
    public PriritoShow getPriritoShow() {
        Log.v(TAG, "Retrieving PriritoShow object");
        // Builds a new show object from the current metadata on each call instead of returning a
        // stored one.
        return this.metadataManager.buildPriritoShow();
    }

    public boolean isPlaying() {
        return this.state == PriritoPlayerState.PLAYING;
    }

    public void pause() {
        Log.d(TAG, "Pausing playback");
        // Pausing stops the engine and does not change state here.
        PriritoAudioEngine.getInstance().stop();
    }

    /**
     * Only requests audio focus with a listener that holds the channel; nothing here starts the
     * engine or sets currentChannel. The channel must be non-negative, within the show's mixes and
     * active.
     */
    public void play(int channel) {
        Log.v(TAG, "Attempting to start playback");

        if (this.canPlay()) {
            if (channel >= 0 && this.getPriritoShow()
                    .mixes.length > channel &&
                    this.getPriritoShow().mixes[channel].isActive) {
                AudioFocusManager
                        .getInstance()
                        .requestAudioFocus(new ChannelFocusListener(this, channel));
            } else {
                Log.d(TAG, "Unable to start playback -- stream is inactive or unavailable");
            }
        } else Log.d(TAG, "Unable to start playback -- see CannotPlayReasons");
    }

    @SuppressLint("Unused")
    public void registerPriritoPlayerStateListener(PriritoPlayerStateListener playerStateListener) {
        Log.v(TAG, "Registering PriritoPlayer state listener");
        this.playerStateListener = playerStateListener;
    }

    public void registerPriritoShowListener(PriritoShowListener showListener) {
        Log.v(TAG, "Registering PriritoShow listener");
        this.showListener = showListener;
        // The new listener immediately receives the current show, built fresh from metadata.
        this.showListener.onPriritoShowChanged(this.metadataManager.buildPriritoShow());
    }

    public void unregisterPriritoPlayerStateListener() {
        Log.v(TAG, "Unregistering PriritoPlayer state listener");
        this.playerStateListener = null;
    }

    public void unregisterPriritoShowListener() {
        Log.v(TAG, "Unregistering PriritoShow listener");
        this.showListener = null;
    }

    public final void feedMetadata(@Nullable String metadataJson) {
        // A null string is only logged and is still fed to the metadata manager.
        if (metadataJson == null) {
            Log.e(TAG, "Attempting to feed NULL metadata to parser!");
        }
        this.metadataManager.feedNewMetadata(metadataJson);
        if (this.showListener != null) this.showListener.onPriritoShowChanged(this.metadataManager.buildPriritoShow());
        // Output restrictions come from the server config, and if they now forbid output during
        // playback, playback is paused.
        this.audioOutputManager.updateRestrictions(this.metadataManager.getMetadata().getAudioEngine().getConf().getServer());
        if (this.isPlaying() && !this.audioOutputManager.canPlay()) {
            Log.v(TAG, "Audio output device restrictions changed while playing");
            this.pause();
        }
        DynamicInfo dynamicInfo = this.metadataManager.getMetadata().getAudioEngine().getConf().getServer().getLatency().getDynamic();
        // Acts only on a non-null DynamicInfo that compareTo reports as different from the stored
        // one. It counts as valid with a positive interval and max, max above min, and 1 to 19
        // steps per cycle.
        if (dynamicInfo != null && !dynamicInfo.compareTo(this.dynamicLatencyManager.dynamicInfo)) {
            Log.v("DynamicLatencyManager", "Got a fresh version of DynamicInfo");
            boolean isValid = dynamicInfo.interval > 0 && dynamicInfo.max > 0
                    && dynamicInfo.max > dynamicInfo.min && dynamicInfo.stepsPerCycle > 0
                    && dynamicInfo.stepsPerCycle < 20;

            if (isValid) {
                Log.v("DynamicLatencyManager", "Updating dynamic latency initialization parameters");
                int frequencyMs = 1000;
                // Frequency is fixed at 1000 ms and length at twice that, 2000 ms.
                int lengthMs = (2 * frequencyMs);
                // interval is given in seconds and clamped to 30..300 seconds
                int intervalMs = Math.min(Math.max(30000, dynamicInfo.interval * 1000), 300000);
                // With the clamp, an interval of 10 becomes 30000 ms, 60 becomes 60000 ms and 600
                // becomes 300000 ms.
                this.dynamicLatencyManager.setDynamicLatencyParameters(dynamicInfo.min, dynamicInfo.max, frequencyMs, lengthMs, dynamicInfo.stepsPerCycle, intervalMs);
            } else {
                Log.v("DynamicLatencyManager", "Invalid DynamicInfo object found");
                // An invalid update stops dynamic latency if it is running and leaves the earlier
                // parameters in place.
                if (this.dynamicLatencyManager.dynamicLatencyOn) {
                    this.dynamicLatencyManager.stopDynamicLatency();
                }
            }
        }
        // Stored whether valid, invalid or null, so the same DynamicInfo is not acted on again
        // while compareTo reports it unchanged.
        this.dynamicLatencyManager.dynamicInfo = dynamicInfo;
        // Both latency values are integer-divided by 48, so 4800 gives 100 and 4810 also gives
        // 100.
        LatencyManager.getInstance().setMinPacketMapLatency(this.metadataManager.getMetadata().getMinPacketMapLatency() / 48);
        LatencyManager.getInstance().setDynamicLatency(this.metadataManager.getMetadata().getMinSuggestedLatency() / 48);

        // After the updates, playback stops if the current channel is missing from the new show or
        // is no longer active.
        if (this.isPlaying()) {
            PriritoShow show = this.getPriritoShow();
            if (show == null || show.mixes.length <= this.currentChannel || !show.mixes[this.currentChannel].isActive) {
                Log.d(TAG, String.format("Automatically pausing inactive channel %s", this.currentChannel));
                this.pause();
            }
        }
    }

    /**
     * The cannot-play reason is written onto the state object itself before the listener is told.
     * It is set only for STOPPED when canPlay fails and cleared otherwise.
     */
    public final void setState(PriritoPlayerState state) {
        Log.v(TAG, "Setting player state: " + state);
        this.state = state;
        if (this.state == PriritoPlayerState.STOPPED && !canPlay()) {
            this.state.cannotPlayReason = getCannotPlayReason();
        } else this.state.cannotPlayReason = null;
        if (this.playerStateListener != null) this.playerStateListener.onStateChanged(this.state);
    }
}
