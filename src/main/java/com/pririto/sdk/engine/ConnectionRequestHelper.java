/*
 * Asks the system for the network connections that the audio engine streams over, and every
 * request reports to the one NetworkCallback given at construction. connectToLocalNetwork requests
 * a named Wi-Fi network. The KoI and Komodo requests first point PriritoAudioEngine's streaming
 * and control servers at the stream address, then request an Internet-capable network or a
 * cellular one. connectToWifi adds and enables a legacy Wi-Fi configuration.
 */
package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.util.Log;

import com.pririto.sdk.engine.models.NetworkLocal;
import com.pririto.sdk.engine.models.NetworkStream;
import com.pririto.sdk.engine.utils.AndroidDeviceUtil;
import com.pririto.sdk.engine.utils.PermissionsUtil;
import com.pririto.sdk.engine.utils.StringUtil;
import com.pririto.sdk.exceptions.ConnectionException;
import com.pririto.sdk.exceptions.PriritoException;
import com.pririto.sdk.exceptions.PermissionException;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ConnectionRequestHelper {
    public final ConnectivityManager connectivityManager;
    public final ConnectivityManager.NetworkCallback networkCallback;
    public final WifiManager wifiManager;
    public final WifiStateReceiver wifiHelper;

    /**
     * The Wi-Fi manager comes from the application context. The WifiStateReceiver is built from
     * the given context and later receives the listener passed to connectToWifi.
     */
    public ConnectionRequestHelper(@NotNull Context context, @NotNull ConnectivityManager.NetworkCallback callback) {
        this.networkCallback = callback;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifiHelper = new WifiStateReceiver(context);
    }

    public final void connectToLocalNetwork(@NotNull NetworkLocal localNetworkInfo) {
        final String ssid = localNetworkInfo.ssid;
        final String pass = localNetworkInfo.password;
        Log.d("ConnectionRequestHelper",
                String.format("Attempting to connect to local network with SSID '%s'", ssid));
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // On Android 10 and above the specifier pins the request to this SSID; older devices send
        // a plain Wi-Fi transport request that any Wi-Fi network can satisfy.
        if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
            // Marking the SSID hidden lets the system find the network even when it doesn't
            // broadcast its name.
            WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setIsHiddenSsid(true);
            // A blank password leaves the specifier without a passphrase, so it targets an open
            // network.
            if (StringUtil.isNotBlank(pass)) {
                specifierBuilder.setWpa2Passphrase(pass);
            }
            NetworkSpecifier specifier = specifierBuilder.build();
            builder.setNetworkSpecifier(specifier);
        }
        NetworkRequest requestWithSpecifier = builder.build();
        if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
            // With the timeout overload, the callback's onUnavailable fires if no matching network
            // appears within 10 seconds; the older call stays pending until the request is
            // released.
            connectivityManager.requestNetwork(requestWithSpecifier, networkCallback, 10000); //10 second timeout
        } else {
            connectivityManager.requestNetwork(requestWithSpecifier, networkCallback);
        }
    }

    /**
     * Stores the stream's address, port and ping timeout as the streaming server settings and uses
     * the same address with port 5026 for control. It then requests any network with Internet
     * capability, with no transport restriction.
     */
    public final void requestKoiConnection(@NotNull final NetworkStream networkStream) throws ConnectionException {
        Log.d("ConnectionRequestHelper", "Attempting to request a KoI connection");
        Log.v("ConnectionRequestHelper", "Setting up streaming server settings");
        PriritoAudioEngine
                .getInstance()
                .setStreamingServerSettings(
                        networkStream.ipAddress,
                        networkStream.port,
                        networkStream.pingTimeoutMs);
        PriritoAudioEngine
                .getInstance()
                .setControlServerSettings(networkStream.ipAddress, 5026);
        Log.v("ConnectionRequestHelper", "Building network request with Internet capabilities");
        NetworkRequest networkRequest = (new NetworkRequest.Builder())
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
            //10 second timeout
            connectivityManager.requestNetwork(networkRequest, networkCallback, 10000);
        } else {
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }
    }

    /**
     * Takes the same settings steps as requestKoiConnection, but the network request also demands
     * cellular transport, so Wi-Fi alone can't satisfy it.
     */
    public final void requestKomodoConnection(@NotNull final NetworkStream networkStream) { // for cellular connection
        Log.d("ConnectionRequestHelper", "Attempting to request a Komodo connection");
        Log.v("ConnectionRequestHelper", "Setting up streaming server settings");
        PriritoAudioEngine
                .getInstance()
                .setStreamingServerSettings(
                        networkStream.ipAddress,
                        networkStream.port,
                        networkStream.pingTimeoutMs);
        PriritoAudioEngine
                .getInstance()
                .setControlServerSettings(networkStream.ipAddress, 5026);


        Log.v("ConnectionRequestHelper", "Building network request with Internet capabilities");
        NetworkRequest networkRequest = (new NetworkRequest.Builder())
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        Log.v("ConnectionRequestHelper", "Network request using cellular transport");
        if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
            //10 second timeout...
            connectivityManager.requestNetwork(networkRequest, networkCallback, 10000);
        } else {
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        }
    }

    /**
     * Builds and adds a legacy WifiConfiguration. When precise location permission is granted, it
     * finds the network among the configured ones and switches to it; otherwise it throws
     * PermissionException.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.P)
    public final void connectToWifi(@NotNull String ssid, @NotNull String password,
                                    @NotNull WifiStateReceiver.WifiStateListener stateListener) throws PriritoException {
        WifiConfiguration configuration = new WifiConfiguration();
        // WifiConfiguration expects the SSID and pre-shared key wrapped in double quotes, so MyNet
        // becomes "MyNet"; the loop below matches that same quoted form.
        configuration.SSID = "\"" + ssid + "\"";
        if (StringUtil.isNotBlank(password)) {
            configuration.preSharedKey = "\"" + password + "\"";
        } else {
            // With no password the network is declared open by setting the NONE key management
            // bit.
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        configuration.hiddenSSID = true;
        // The network is added before the permission check, so it is added even when the method
        // then throws.
        this.wifiManager.addNetwork(configuration);
        if (PermissionsUtil.isPreciseLocationPermissionGranted()) {

            List<WifiConfiguration> list = this.wifiManager.getConfiguredNetworks();
            // Each configured entry whose quoted SSID matches goes through these steps: enable
            // Wi-Fi, drop the current connection, enable this network while disabling the others,
            // then reconnect.
            for (WifiConfiguration e : list) {
                if (e.SSID.equals("\"" + ssid + "\"")) {
                    this.wifiManager.setWifiEnabled(true);
                    this.wifiManager.disconnect();
                    this.wifiManager.enableNetwork(e.networkId, true);
                    this.wifiManager.reconnect();
                }
            }
            // The listener is stored on the WifiStateReceiver only in the permitted branch, after
            // the switch has been requested.
            this.wifiHelper.listener = stateListener;
        } else {
            throw new PermissionException(PermissionException.Cases.PRECISE_LOCATION);
        }
    }
}
