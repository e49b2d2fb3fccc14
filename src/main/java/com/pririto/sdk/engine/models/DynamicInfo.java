package com.pririto.sdk.engine.models;

/**
 * Dynamic latency settings from the metadata: bounds, cycle interval (seconds) and steps.
 */
public class DynamicInfo {
    public int min;
    public int max;
    public int interval;
    public int stepsPerCycle;

    /** True when other holds the same settings. */
    public boolean compareTo(DynamicInfo other) {
        return other != null && min == other.min && max == other.max
                && interval == other.interval && stepsPerCycle == other.stepsPerCycle;
    }
}
