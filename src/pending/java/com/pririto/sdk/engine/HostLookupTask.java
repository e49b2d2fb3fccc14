/*
 * Resolves a host name on whatever thread runs it, then stores the resolved IP address and the
 * given port as the engine's control server settings. If resolution throws, an error is logged and
 * no settings are stored.
 */
package com.pririto.sdk.engine;

import android.util.Log;

import java.net.InetAddress;

public final class HostLookupTask implements Runnable {

    public final PriritoAudioEngine engine;
    public final String host;
    public final int port;

    public HostLookupTask(PriritoAudioEngine engine, String host, int port) {
        this.engine = engine;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            // This may block on a DNS query; a literal IP string is returned without one.
            InetAddress address = InetAddress.getByName(host);
            Log.d("PriritoAudioEngine", "IP Found for:" + host + " as:" + address.getHostAddress());
            engine.socketSettings.setSocketControlServerSettings(address.getHostAddress(), port);
        } catch (Exception e) {
            Log.e("PriritoAudioEngine", "Error:" + e.getMessage() + " Unable to lookup IP Address for:" + host);
        }
    }
}
