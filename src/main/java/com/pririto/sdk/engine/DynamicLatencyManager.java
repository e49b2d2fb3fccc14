package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.util.Log;

import com.pririto.sdk.engine.models.DynamicInfo;

public class DynamicLatencyManager {

    public static final int MIN_DYNAMIC_INTERVAL_MS = 30000;
    public static final int MAX_DYNAMIC_INTERVAL_MS = 300000;
    public static DynamicLatencyManager instance;
    public static final int MIN_LATENCY_CHANGE_FOR_DYNAMIC = 10;
    public static final int SECONDS_TO_MS = 1000;

    public static final int DEFAULT_MAX_DELAY = 300;
    public static final int DEFAULT_MIN_DELAY = 0;
    public static final int DEFAULT_NUM_OF_STEPS = 5;
    public static final int DEFAULT_STEP_SIZE = 1000;
    public static final int DEFAULT_WINDOW_SIZE = 2000;
    public static final int DEFAULT_SYSTEM_LATENCY = 20;


    public DynamicInfo dynamicInfo = null;
    /**
     * Starts false and becomes true only in startDynamicLatency once the enabled check passes.
     */
    public Boolean dynamicLatencyOn;
    public TDECallback tdeCallback = null;
    public Boolean dynamicLatencyBlocked = false;


    public static DynamicLatencyManager getInstance() {
        if (instance == null) {
            instance = new DynamicLatencyManager();
        }

        return instance;
    }

    public DynamicLatencyManager() {
        dynamicLatencyOn = false;
    }

    @SuppressLint("Unused")
    public void blockDynamicLatency(boolean block) {
        // Blocking only gates a later startDynamicLatency; calculations already running keep going
        // until stopDynamicLatency.
        dynamicLatencyBlocked = block;
        Log.d("DynamicLatencyManager", String.format("%s dynamic latency feature", block ? "Blocking" : "Enabling"));
    }


    public Boolean isDynamicLatencyEnabled() {
        // Requires all of: dynamicInfo set, positive interval and max, max above min,
        // stepsPerCycle from 1 to 19, and not blocked. Example: max 300, min 0, 5 steps, interval
        // 30000 passes; max 0 or 20 steps fails.
        return dynamicInfo != null && (dynamicInfo.interval > 0 && dynamicInfo.max > 0 && dynamicInfo.max > dynamicInfo.min && dynamicInfo.stepsPerCycle > 0 && dynamicInfo.stepsPerCycle < 20) && !dynamicLatencyBlocked;
    }

    public Boolean isDynamicLatencyOn() {
        return dynamicLatencyOn;
    }

    @SuppressLint("Unused") public void registerDynamicLatencyCallback(TDECallback callback) {
        tdeCallback = callback;
    }

  /**
   * Sets TDE parameters
   *
   * @param maxDelayMs         the maximum delay allowed, in milliseconds
   * @param minDelayMs         the minimum delay allowed, in milliseconds
   * @param tdeWindowSizeMs    the size, in milliseconds, of a TDE "window"
   * @param tdeSigma           sensitivity parameter of the time delay estimation
   * @param stepsInCycle       maximum number of TDE attempts in a given window
   * @param systemLatencyMs    the latency, in milliseconds, of the audio system
   */
    public void setDynamicLatencyParameters(int maxDelayMs, int minDelayMs, int tdeWindowSizeMs, int tdeSigma, int stepsInCycle, int systemLatencyMs) {
        // Only forwards to the engine; nothing is stored in this manager.
        PriritoAudioEngine.getInstance().setTDEInitializationParameters(maxDelayMs, minDelayMs, tdeWindowSizeMs, tdeSigma, stepsInCycle, systemLatencyMs);
    }

    @SuppressLint("Unused") public void unregisterDynamicLatencyCallback() {
        tdeCallback = null;
    }

    /**
     * Method to start dynamic latency calculations. These are off by default, this will need to be run by the client.
     */
    public void startDynamicLatency() {
        if (isDynamicLatencyEnabled()) {
            Log.v("DynamicLatencyManager", "Starting dynamic latency calculations");
            dynamicLatencyOn = true;
            PriritoAudioEngine.getInstance().setTDEOn(true);
            PriritoAudioEngine.getInstance().registerTDECallback(status -> {
                if (status == TDECalculationState.SUCCESS) {
                    // Multiplying and dividing by SECONDS_TO_MS cancels out, so the minimum delay
                    // becomes latency minus dynamicInfo.max; latency 500 with max 300 gives 200.
                    PriritoAudioEngine.getInstance().setMinLatency(
                            PriritoAudioEngine.getInstance().getLatency() - SECONDS_TO_MS * dynamicInfo.max / SECONDS_TO_MS);
                } else if (status == TDECalculationState.TIME_DELAY_CHANGED) {
                    Log.e("DynamicLatencyManager","Delay in audio has changed significantly. Resetting the time window.");
                }
                // The client callback sees every status, after the success and delay-change
                // handling above.
                if (tdeCallback != null)
                    tdeCallback.audioDelayUpdated(status);
            });
        } else {
            Log.w("DynamicLatencyManager", "Unable to start dynamic latency calculations because the feature is not enabled");
        }

    }

    /**
     * Method to stop dynamic latency calculations.
     */
    public void stopDynamicLatency() {
        Log.v("DynamicLatencyManager", "Stopping dynamic latency calculations");
        // Clears the flag before turning the engine off, and runs even if calculations were never
        // started.
        dynamicLatencyOn = false;
        PriritoAudioEngine.getInstance().setTDEOn(false);
        PriritoAudioEngine.getInstance().unregisterTDECallback();
    }

}
