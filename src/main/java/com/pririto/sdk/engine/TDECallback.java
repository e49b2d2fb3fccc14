package com.pririto.sdk.engine;

/**
 * Reports each estimation run's outcome; TDEStepResultsCallback reports one step's latency in ms,
 * whether it increased, and whether the run finished.
 */
public interface TDECallback {
    void audioDelayUpdated(TDECalculationState state);

    default void TDEStepResultsCallback(int latencyMs, boolean increased, int channels, int frequency, int samples,
                                int numberOfMilliseconds, boolean finished) {}
}
