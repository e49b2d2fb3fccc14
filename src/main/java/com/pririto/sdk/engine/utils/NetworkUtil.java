/*
 * Static checks of the device's radios using the SDK's stored application context.
 * isCellularEnabled scans every network the ConnectivityManager currently reports and returns
 * whether any has a cellular transport, while isWiFiEnabled asks WifiManager whether Wi-Fi is
 * switched on.
 */
package com.pririto.sdk.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import com.pririto.sdk.engine.PriritoInternal;
import com.pririto.sdk.exceptions.MissingContextException;

public final class NetworkUtil {

    public static boolean isCellularEnabled() throws MissingContextException {
        Context ctxt = PriritoInternal.getContext().getApplicationContext();

        ConnectivityManager cm =
                (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = cm.getAllNetworks();

        for (Network n : networks) {
            NetworkCapabilities netCap = cm.getNetworkCapabilities(n);

            // Capabilities come back null for a network the system no longer knows, so such a
            // network is skipped. The first cellular match returns true, and an empty array
            // returns false.
            if (netCap != null && netCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWiFiEnabled() throws MissingContextException {
        Context ctxt = PriritoInternal.getContext().getApplicationContext();

        WifiManager wifiManager = (WifiManager) ctxt.getSystemService(Context.WIFI_SERVICE);

        return wifiManager.isWifiEnabled();
    }
}
