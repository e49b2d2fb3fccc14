/*
 * Handles the outcome of an audio focus request made for one channel. When focus is granted and
 * the player is not playing, it starts the audio engine on that channel's port. When the player is
 * already playing, it moves the running engine to the new port instead. In both cases it then
 * records the channel on the player. When focus is refused it only logs a warning and leaves
 * currentChannel as it was.
 */
package com.pririto.sdk.engine;

import android.util.Log;

import com.pririto.sdk.api.PriritoPlayerState;

/**
 * Audio focus listener for when a client requests to listen to a channel.
 */
public final class ChannelFocusListener implements AudioFocusManager.AudioFocusRequestCallback {
    public final PriritoPlayerInternal player;
    public final int channel;

    public ChannelFocusListener(PriritoPlayerInternal player, int channel) {
        this.player = player;
        this.channel = channel;
    }

    @Override
    public void onResult(boolean gotFocus) {
        PriritoPlayerInternal player = this.player;

        if (gotFocus) {
            int newChannel = channel;

            // Any state other than PLAYING takes the start path, so the engine is initialised with
            // the latency from LatencyManager rather than just switched.
            if (player.state != PriritoPlayerState.PLAYING) {
                Log.d(PriritoPlayerInternal.class.getSimpleName(), "Playing channel " + newChannel);
                LatencyManager latencyManager = LatencyManager.getInstance();
                // Each channel is received on its own port: 5004 + 2 * channel
                PriritoAudioEngine.getInstance().initAndPlay(latencyManager.getEngineLatency(), newChannel * 2 + 5004);
            } else {
                int currentPort = PriritoAudioEngine.getInstance().getPort();
                // This uses the same formula as the start path: channel 3 gives 3 * 2 + 5004 =
                // 5010, so neighbouring channels are two ports apart.
                int newPort = newChannel * 2 + 5004;

                // Re-requesting the channel whose port is already active skips the switch.
                if (currentPort != newPort) {
                    Log.d(PriritoPlayerInternal.class.getSimpleName(), "Switching to channel " + newChannel);
                    PriritoAudioEngine.getInstance().changeActiveAudioListeningPort(newPort);
                }
            }

            // This is set even when no switch was needed, so currentChannel follows the last
            // request that got focus.
            player.currentChannel = newChannel;
        } else {
            Log.w(PriritoPlayerInternal.class.getSimpleName(), "Unable to play because we couldn't get audio focus");
        }
    }
}
