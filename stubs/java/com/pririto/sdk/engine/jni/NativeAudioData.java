// Stand-in: replaces the device-side native audio data tap; no decoded audio exists to hand out.
package com.pririto.sdk.engine.jni;

import java.nio.ByteBuffer;

public class NativeAudioData {

    /**
     * The buffer is handed to native code together with the callback object.
     */
    public void registerAudioDataCallback(Object object, ByteBuffer byteBuffer) {}

    public void unregisterAudioDataCallback() {}

    public static NativeAudioData instance = null;

    /**
     * Created lazily. Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized NativeAudioData getInstance() {
        if (instance == null) {
            instance = new NativeAudioData();
        }
        return instance;
    }
}
