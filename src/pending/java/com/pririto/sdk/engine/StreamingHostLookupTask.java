/*
 * Resolves the streaming server's host name and stores its IP, the given port and the streaming
 * port as the engine's streaming server settings. If asked, it then requests the streaming server
 * through the engine's shared gateway request. That request runs only after the settings are
 * stored, so it sees the new address. On any exception, including a failed lookup, an error is
 * logged and no request is made.
 */
package com.pririto.sdk.engine;

import android.util.Log;

import java.net.InetAddress;

public final class StreamingHostLookupTask implements Runnable {

    public final PriritoAudioEngine engine;
    public final String host;
    public final int port;
    public final int streamingPort;
    public final boolean startStreamingServer;

    public StreamingHostLookupTask(PriritoAudioEngine engine, String host, int port, int streamingPort, boolean startStreamingServer) {
        this.engine = engine;
        this.host = host;
        this.port = port;
        this.streamingPort = streamingPort;
        this.startStreamingServer = startStreamingServer;
    }

    @Override
    public void run() {
        try {
            InetAddress address = InetAddress.getByName(host);
            Log.d("PriritoAudioEngine", "IP Found for:" + host + " as:" + address.getHostAddress());
            engine.socketSettings.setSocketStreamingServerSettings(address.getHostAddress(), port, streamingPort);
            if (startStreamingServer) {
                PriritoAudioEngine.gatewayStreamingServerRequest.requestStreamingServer();
            }
        } catch (Exception e) {
            Log.e("PriritoAudioEngine", "Error:" + e.getMessage() + " Unable to lookup IP Address for:" + host);
        }
    }
}
