// Stand-in: replaces the device-side native audio output; it reports no output latency.
package com.pririto.sdk.engine.jni;

public final class PlayAudioEngine {
    private PlayAudioEngine() {}

    public static int native_getCurrentOutputLatencyMillis() {
        return 0;
    }
}
