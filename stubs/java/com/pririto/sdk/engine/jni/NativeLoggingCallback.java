// Stand-in: replaces the device-side native logging hooks; the native side never logs here.
package com.pririto.sdk.engine.jni;

/**
 * Receives log lines from native code and forwards them to one static Java callback.
 */
public class NativeLoggingCallback {

    /**
     * Values 0 to 8 match the Android NDK log priorities.
     */
    public final static int ANDROID_LOG_UNKNOWN = 0;
    public final static int ANDROID_LOG_DEFAULT = 1;
    public final static int ANDROID_LOG_VERBOSE = 2;
    public final static int ANDROID_LOG_DEBUG   = 3;
    public final static int ANDROID_LOG_INFO    = 4;
    public final static int ANDROID_LOG_WARN    = 5;
    public final static int ANDROID_LOG_ERROR   = 6;
    public final static int ANDROID_LOG_FATAL   = 7;
    public final static int ANDROID_LOG_SILENT  = 8;

    /**
     * Codes from 100 up identify message kinds, not priorities.
     */
    public final static int PRIRITO_PACKETLOSS_LOG_MESSAGE = 100;
    public final static int PRIRITO_INTERPOLATE_FRAME_LOG_MESSAGE = 101;
    public final static int PRIRITO_UNDERRUN_LOG_MESSAGE = 102;
    public final static int PRIRITO_OVERRUN_LOG_MESSAGE = 103;
    public final static int PRIRITO_INVALID_FRAME_LOG_MESSAGE = 104;
    public final static int PRIRITO_SKIPPED_FRAME_LOG_MESSAGE = 105;
    public final static int PRIRITO_THROUGHPUT_LOG_MESSAGE = 106;
    public final static int PRIRITO_THROUGHPUT_AVERAGE_LOG_MESSAGE = 107;
    public final static int PRIRITO_THROUGHPUT_SEQ_LOG_MESSAGE = 108;
    public final static int PRIRITO_THROUGHPUT_AVERAGE_SEQ_LOG_MESSAGE = 109;

    private boolean throughputLoggingOn;

    private void setCallback(Object object) {}
    private void removeCallback(Object object) {}
    public void setThroughputLoggingOn(boolean state) { throughputLoggingOn = state; }

    public static NativeLoggingCallback instance = null;

    public synchronized static NativeLoggingCallback getInstance() {
        if (instance == null) {
            instance = new NativeLoggingCallback();
        }
        return instance;

    }

    public void onLogging(int m, String tag, String message) {
        // Drops the sentinel call made in registerCallback, so it never reaches the callback. Null
        // tag or message become "", so the callback never sees null.
        if (message != null && message.contentEquals("This is so the compiler does not optimize out the call")) return;
        if (message == null) {
            message = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (callback != null) {
            callback.onLogging(m, tag, message);
        }
    }

    /**
     * Has no sentinel check, unlike onLogging.
     */
    public void onDebugLog(int m, String tag, String message) {
        if (message == null) {
            message = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (callback != null) {
            callback.onDebugLog(m, tag, message);
        }
    }

    public interface NativeLoggingCallbackInterface {
        void onLogging(int m, String tag, String message);
        void onDebugLog(int m, String tag, String message);
    }

    /**
     * Static, so one callback is shared by every instance, and each registration replaces the
     * previous one.
     */
    public static NativeLoggingCallbackInterface callback = null;

    public synchronized void registerCallback(NativeLoggingCallbackInterface cb) {
        // getInstance always returns an instance, so this check always passes.
        if (NativeLoggingCallback.getInstance() != null) {
            callback = cb;
            // This Java call keeps onLogging in use before native code is given the object.
            // onLogging discards it.
            NativeLoggingCallback.getInstance().onLogging(ANDROID_LOG_UNKNOWN, "This is so the compiler does not optimize out the call", "This is so the compiler does not optimize out the call");
            setCallback(this);
        }
    }

    /**
     * cb is ignored: whatever callback is registered gets cleared.
     */
    public synchronized void unregisterCallback(NativeLoggingCallbackInterface cb) {
        if (NativeLoggingCallback.getInstance() != null) {
            callback = null;
            removeCallback(this);
        }
    }

}
