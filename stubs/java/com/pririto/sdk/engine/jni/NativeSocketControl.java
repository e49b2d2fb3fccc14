// Stand-in: replaces the device-side native socket control; it keeps the control and streaming server the SDK sets and reads from the streaming server over HTTP.
package com.pririto.sdk.engine.jni;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeSocketControl {
    private static volatile String streamingHost;
    private static volatile int streamingPort = -1;
    private static volatile int readTimeoutMs = 3000;
    private String controlHost;
    private int controlPort;
    private Object bindingCallback;

    public int connectWithHost(String host, int port) {
        controlHost = host;
        controlPort = port;
        return 0;
    }

    public int setStreamingServerFromDNSLookupWithGateway(String host, int port, int timeout, boolean isGateway) {
        streamingHost = host;
        streamingPort = port;
        if (timeout > 0) readTimeoutMs = timeout;
        return 0;
    }

    public void resetSocketStreamingServerSettings() {
        streamingHost = null;
        streamingPort = -1;
    }

    public int getMaxSocketReadTimeout() {
        return readTimeoutMs;
    }

    public void setMaxSocketReadTimeout(int readTimeout) {
        readTimeoutMs = readTimeout;
    }

    public void registerBindingCallback(Object callback) {
        bindingCallback = callback;
    }

    /** GET http://host:port/path of the streaming server; null when none is set or it fails. */
    static String fetchFromStreamingServer(String path) {
        String host = streamingHost;
        int port = streamingPort;
        if (host == null || port < 0) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port + "/" + path).openConnection();
            connection.setConnectTimeout(readTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            if (connection.getResponseCode() != 200) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.w("NativeSocketControl", "Streaming server request failed: " + path, e);
            return null;
        }
    }
}
