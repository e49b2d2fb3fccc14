/*
 * Pririto.getNetwork creates this object and binds it to the context, and Pririto.teardown calls
 * destroy and then drops its reference. The RequiresPermission annotations let lint flag callers
 * that lack the named permissions.
 */
package com.pririto.sdk.api;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import com.pririto.sdk.engine.PriritoNetworkInternal;

/**
 * Public facade: every call goes to PriritoNetworkInternal, adding only permission requirements
 * and debug logs.
 */
public class PriritoNetwork extends PriritoNetworkInternal {

    @Override
    public void bindContext(Context context) {
        super.bindContext(context);
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE})
    public void connect(String venueName) {
        Log.d("PriritoNetwork", "Got a connection request");
        // connect is not an override: it routes to attemptToConnect and passes the venue name
        // through unchanged.
        this.attemptToConnect(venueName);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE})
    public void disconnect() {
        Log.d("PriritoNetwork", "Got a disconnection request");
        super.disconnect();
    }

    @Override
    public String getNetworkIpAddress() {
        return super.getNetworkIpAddress();
    }

    @RequiresPermission(allOf = {Manifest.permission.INTERNET})
    @Override
    public void getVenueListForClient(String client, boolean useEncryptedStreams, VenueListCallback callback) {
        // The venue list comes back through callback.onVenueListReady rather than as a return
        // value.
        super.getVenueListForClient(client, useEncryptedStreams, callback);
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE})
    public void reconnect() {
        Log.d("PriritoNetwork", "Got a reconnection request");
        super.reconnect();
    }

    /**
     * Status changes arrive through PriritoNetworkStatusListener.onNetworkStatusChanged.
     */
    public void registerPriritoNetworkStatusListener(PriritoNetworkStatusListener listener) {
        super.registerNetworkStatusListener(listener);
    }

    public void unregisterPriritoNetworkStatusListener() {
        // No listener is passed in, so callers cannot choose which listener to remove; whatever
        // the internal class holds is cleared.
        super.unregisterNetworkStatusListener();
    }

}
