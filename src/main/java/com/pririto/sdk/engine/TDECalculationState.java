package com.pririto.sdk.engine;

/**
 * Outcome of one time-delay estimation run.
 */
public enum TDECalculationState {
    SUCCESS,
    TIME_DELAY_CHANGED,
    FAILED
}
