// Stand-in: replaces the device-side native metadata reader; the show metadata comes from the streaming server over HTTP.
package com.pririto.sdk.engine.jni;

import com.pririto.sdk.engine.PriritoAudioEngine;

public class NativeMetadata {
    private volatile PriritoAudioEngine.MetadataCallback callback;

    public void registerMetadataAsyncCallback(PriritoAudioEngine.MetadataCallback callback) {
        this.callback = callback;
    }

    public void unregisterMetadataAsyncCallback() {
        callback = null;
    }

    /** Reads the metadata on a worker thread and reports it (null when the server gave none). */
    public void getHaloMetadataAsync(boolean baseOnly) {
        PriritoAudioEngine.MetadataCallback target = callback;
        if (target == null) return;
        new Thread(() -> {
            String json = NativeSocketControl.fetchFromStreamingServer(baseOnly ? "pririto/metadata?base=true" : "pririto/metadata");
            if (json != null) target.onMetadataSuccess(json);
        }).start();
    }
}
