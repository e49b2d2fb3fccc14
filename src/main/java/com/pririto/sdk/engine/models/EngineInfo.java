package com.pririto.sdk.engine.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The streaming server's settings for the audio engine: allowed outputs and latency.
 */
public class EngineInfo {
    public List<String> allowedOutputTypes = new ArrayList<>();
    public Latency latency;

    public Latency getLatency() {
        return latency != null ? latency : new Latency();
    }

    public static class Latency {
        public DynamicInfo dynamic;

        public DynamicInfo getDynamic() {
            return dynamic;
        }
    }
}
