// Stand-in: replaces the device-side native time-delay estimation (microphone based); it keeps what it is given and measures nothing.
package com.pririto.sdk.engine.jni;

import com.pririto.sdk.engine.TDECallback;

public final class JNITDEBridge {
    private static TDECallback callback;
    private static boolean on;
    private static int microphoneDeviceId = -1;

    private JNITDEBridge() {}

    public static synchronized void registerTDECallback(TDECallback tdeCallback) { callback = tdeCallback; }
    public static synchronized void unregisterTDECallback() { callback = null; }
    public static synchronized void setTDEOn(boolean value) { on = value; }
    public static synchronized void setBuiltInMicrophoneDeviceId(int id) { microphoneDeviceId = id; }
    public static void setTDEInitParams(int minDelay, int maxDelay, int stepSize, int windowSize, int numberOfSteps, int dynamicStepInterval) {}
}
