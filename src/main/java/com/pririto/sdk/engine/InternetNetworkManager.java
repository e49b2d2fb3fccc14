package com.pririto.sdk.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pririto.sdk.engine.models.InternetClient;
import com.pririto.sdk.exceptions.MissingContextException;

/**
 * This class implements the {@link android.net.ConnectivityManager.NetworkCallback} to listen for available new networks.
 * It will mark the most recently validated network and process it to make it available to the rest of the SDK.
 *
 */
public class InternetNetworkManager extends ConnectivityManager.NetworkCallback {
    /**
     * Rebuilt for each newly validated network, bound to that Network.
     */
    public InternetClient internetClient;
    public Network activeNetwork;
    public static synchronized InternetNetworkManager getInstance() {
        if (instance == null) {
            instance = new InternetNetworkManager();
        }
        return instance;
    }

    public static InternetNetworkManager instance;

    public ConnectivityManager connectivityManager;


    public final void startMonitoring(Context context) {
        // Every other method uses connectivityManager, so startMonitoring must run before them.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.v("NetworkTransportManager", "Listening for network changes for dynamic network transport selection");

        // Only networks that offer the INTERNET capability reach these callbacks.
        NetworkRequest.Builder builder = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectivityManager.registerNetworkCallback(builder.build(), this);

        // Log the active network on create
        logActiveNetwork();
    }

    public final void stopMonitoring() {
        // unregisterNetworkCallback throws IllegalArgumentException if this callback is not
        // currently registered.
        Log.v("NetworkTransportManager", "Destroying NetworkTransportManager");
        // Disable the network monitoring
        connectivityManager.unregisterNetworkCallback(this);
    }

    public final void logActiveNetwork() {
        Log.v("NetworkTransportManager", String.format("System's active network: %s", connectivityManager.getActiveNetwork()));
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
        String transport = "--";
        // Capabilities can be null for a network that has already gone away. The transport then
        // logs as "--".
        if (caps != null) {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                transport = "WIFI";
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                transport = "CELL";
            }
        }
        Log.d("NetworkTransportManager", String.format("Found available network %s with transport %s", network, transport));
        logActiveNetwork();
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);


        Log.v("NetworkTransportManager", String.format("Network %s capabilities have changed", network));

        // VALIDATED means the system has confirmed that internet access actually works, not just
        // that it is advertised.
        boolean hasInternetCapabilities = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        if (hasInternetCapabilities) {
            Log.v("NetworkTransportManager", String.format("Network %s has valid internet capabilities", network));

            Log.d("NetworkTransportManager", String.format("Network %s has been validated successfully!", network));

            // This callback fires repeatedly for the same network. The equality comparison keeps
            // one client per network.
            if (network.equals(activeNetwork)) {
                // no need to process the same network again
                Log.w("NetworkTransportManager", String.format("Not processing duplicate network %s", network));
                return;
            }

            Log.v("NetworkTransportManager", String.format("Processing validated network %s", network));

            // activeNetwork is set only after the client is built. If the context is missing, later
            // callbacks for this network try again.
            try {
                internetClient = new InternetClient(PriritoInternal.getContext(), network);
            } catch (MissingContextException e) {
                Log.w("NetworkTransportManager", "Unable to process valid network without a context");
                return;
            }
            activeNetwork = network;

            Log.v("NetworkTransportManager", String.format("Created client object for network %s", network));

            // Log the active network on capabilities change
            logActiveNetwork();
        } else {
            Log.v("NetworkTransportManager", String.format("Network %s does not have valid internet capabilities -- skipping", network));
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        // Losing a network does not clear activeNetwork or internetClient.
        super.onLost(network);
        Log.d("NetworkTransportManager", "Lost internet access network: " + network);
        // Log the active network on network loss
        logActiveNetwork();
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        Log.d("NetworkTransportManager", "Unable to find networks with internet access for the given the request");
        // Log the active network when no network is available
        logActiveNetwork();
    }
}
