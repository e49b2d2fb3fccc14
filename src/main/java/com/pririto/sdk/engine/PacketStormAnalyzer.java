/*
 * Keeps a running byte count from engine buffer events and restarts the stream when the count
 * grows past a latency-based limit. handleStormEvent adds bytes for type 102, subtracts them for
 * type 103, and posts checkSlippage to the main thread after each addition. checkSlippage restarts
 * the listening port at most once per five minutes and only while playing. Both methods guard the
 * shared counters by synchronizing on this.
 */
package com.pririto.sdk.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PacketStormAnalyzer {
    //---------------------------------------------------------------------/
    // Debug PACKET STORM analyzer
    // in audio engine - constantly check buffer berth, restart if it gets too big over time
    public int bufferedBytes = 0; //approx total buffered
    /**
     * Zero means no restart has happened yet, which lets the first restart go ahead without
     * waiting.
     */
    public long lastRestartMillis = 0;

    public native void setPackStormAnalysis(Object analysis);

    public interface PacketStormCallbackInterface {
        void onPacketStormInfo(int type, int bytes);
    }

    public final void handleStormEvent(int type, int bytes) {

        if (type == 102) { //underrun
            if (bytes > 4096) {
                Log.d("PacketStormAnalyzer", String.format("Underrun bytes:%d", bytes));
            }
            synchronized (this) {
                bufferedBytes += bytes;
            }

            Handler mainHandlerLoopTimer = new Handler(Looper.getMainLooper());
            mainHandlerLoopTimer.post(this::checkSlippage);

        } else if (type == 103) { //overrun
            if (bytes > 4096) {
                Log.d("PacketStormAnalyzer", String.format("Overrun bytes:%d", bytes));
            }
            synchronized (this) {
                // The count is clamped at zero, so 1000 buffered minus 3000 gives 0, not -2000.
                bufferedBytes = Math.max(0, bufferedBytes - bytes);
            }
        }
    }

    public final void checkSlippage() {
        // The limit is getLatency() * 192 * 2 bytes; a latency of 100 gives 38,400.
        synchronized (this) {
            //see if buffer berth is above desired latency...
            if (bufferedBytes > PriritoAudioEngine.getInstance().getLatency() * 192 * 2) {
                //don't reset more often than every 5 minutes
                long millisElapsed = lastRestartMillis == 0 ?
                        1 + (5 * 60 * 1000) : System.currentTimeMillis() - lastRestartMillis;
                if (millisElapsed > (5 * 60 * 1000)) {
                    if (PriritoAudioEngine.getInstance()
                            .getPlaybackStatus() == PriritoAudioEngine.PlaybackStatus.PLAYING) {

                        //RESET BUFFER--how? restart the stream!
                        bufferedBytes = 0; //pre-avoid a cycle of stream restarts in case not behaving
                        // Clearing the count and stamping the time before posting the restart
                        // keeps later underrun checks from queueing another restart.
                        lastRestartMillis = System.currentTimeMillis();
                        Handler mainHandlerLoopTimer = new Handler(Looper.getMainLooper());
                        mainHandlerLoopTimer.post(() -> {
                            // Playback status is checked again on the main thread because it may
                            // change between posting and running.
                            if (PriritoAudioEngine
                                    .getInstance()
                                    .getPlaybackStatus() == PriritoAudioEngine.PlaybackStatus.PLAYING) {
                                Log.d("PacketStormAnalyzer", "\n\n***SLIPPAGE too much, restarting to preserve latency.\n\n");
                                // Re-applying the current port is what restarts the stream.
                                PriritoAudioEngine.getInstance().changeActiveAudioListeningPort(PriritoAudioEngine.getInstance().getPort());
                            }
                        });
                    }
                }
            }
        }

    }
}
