/*
 * Watches Wi-Fi network state broadcasts and hands each new state, with an SSID, to an optional
 * listener. The constructor registers the receiver with the given context at once, so broadcasts
 * can arrive as soon as it is built. For each broadcast the SSID comes from the current connection
 * info when the supplicant has completed and reports a non-empty name. Otherwise the last one seen
 * is reused, so a drop is reported with the previous network's name, or null if none was seen yet.
 */
package com.pririto.sdk.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class WifiStateReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "WifiStateReceiver";

    /**
     * Holds the SSID last passed to the listener; it carries over to broadcasts that yield no SSID
     * of their own.
     */
    public String lastSsid;

    /**
     * The context is only read inside the constructor, while the caller still holds it strongly.
     */
    public final WeakReference<Context> contextRef;
    public final WifiManager wifiManager;

    public interface WifiStateListener {
        void onNetworkStateChanged(String ssid, NetworkInfo.State state);
    }

    public WifiStateListener listener;


    public WifiStateReceiver(Context context) {
        super();
        contextRef = new WeakReference<>(context);
        Context weakContext = contextRef.get();
        wifiManager = (WifiManager) weakContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        weakContext.registerReceiver(this, intentFilter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            final NetworkInfo.State state = networkInfo.getState();
            Log.v(LOG_TAG, "Network state was changed to: " + state);

            String ssid = lastSsid;

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // Only a completed association is taken as reporting the current SSID; while
            // connecting or after a drop, lastSsid is kept.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                String currentSsid = wifiInfo.getSSID();

                // An empty SSID also falls back to lastSsid.
                if (!currentSsid.isEmpty()) {
                    Log.v(LOG_TAG, "Found current network's wifi ssid: " + currentSsid);
                    ssid = currentSsid;
                }
            }

            lastSsid = ssid;

            if (listener != null) {
                // The listener is called on every state change, even when the SSID has not
                // changed.
                listener.onNetworkStateChanged(ssid, state);
            }
        }
    }
}
