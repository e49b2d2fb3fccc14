/*
 * Connects the SDK to venue networks and reports connection status to one listener.
 * attemptToConnect finds a venue by id, checkAndConnect runs per-method checks on radios, carrier
 * and geofence, and handleVenueNetwork passes the first Wi-Fi or carrier entry to
 * ConnectionRequestHelper. Results come back through onWifiStateChanged or the NetworkCallback
 * overrides, which push stream settings to PriritoAudioEngine when pendingKorHelper is set, record
 * boundNetwork and set the status. Every status change goes through the synchronized
 * setNetworkStatus, and handleException attaches a cause to DISCONNECTED first. bindContext must
 * run before any connection or venue-list call, because it creates the managers and the helper.
 */
package com.pririto.sdk.engine;

import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static com.pririto.sdk.api.PriritoNetworkStatus.CONNECTED;
import static com.pririto.sdk.api.PriritoNetworkStatus.CONNECTING;
import static com.pririto.sdk.api.PriritoNetworkStatus.DISCONNECTED;
import static com.pririto.sdk.api.PriritoNetworkStatus.DISCONNECTING;
import static com.pririto.sdk.api.PriritoNetworkStatus.GEOCHECKING;
import static com.pririto.sdk.api.PriritoNetworkStatus.UNKNOWN;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.pririto.sdk.api.PriritoNetworkStatus;
import com.pririto.sdk.api.PriritoNetworkStatusListener;
import com.pririto.sdk.api.VenueListCallback;
import com.pririto.sdk.engine.models.NetworkBase;
import com.pririto.sdk.engine.models.NetworkLocal;
import com.pririto.sdk.engine.models.NetworkStream;
import com.pririto.sdk.engine.models.VenueListRequestData;
import com.pririto.sdk.engine.models.VenueNetwork;
import com.pririto.sdk.engine.models.VenueNetworkInfo;
import com.pririto.sdk.engine.utils.AndroidDeviceUtil;
import com.pririto.sdk.engine.utils.NetworkUtil;
import com.pririto.sdk.engine.utils.PermissionsUtil;
import com.pririto.sdk.engine.utils.StringUtil;
import com.pririto.sdk.exceptions.CellularConnectionException;
import com.pririto.sdk.exceptions.ConnectionException;
import com.pririto.sdk.exceptions.InvalidVenueConnectionException;
import com.pririto.sdk.exceptions.MissingContextException;
import com.pririto.sdk.exceptions.PriritoException;
import com.pririto.sdk.exceptions.PermissionException;
import com.pririto.sdk.exceptions.WifiConnectionException;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import geofence.GeofenceCallback;

/**
 * Extends NetworkCallback so that this instance itself receives onAvailable, onLost and
 * onUnavailable. disconnect, onLost and onUnavailable unregister it from connectivityManager.
 */
public class PriritoNetworkInternal extends ConnectivityManager.NetworkCallback {

    /**
     * onWifiStateChanged ignores a CONNECTED event whose ssid equals this placeholder, so the
     * event is not matched against the venue SSID.
     */
    protected static final String UNKNOWN_WIFI_SSID = "<unknown ssid>";
    /**
     * getNetworkIpAddress returns this when the venue network reports a null or empty address.
     */
    protected static final String DEFAULT_IP_ADDRESS = "x.x.x.x";

    /**
     * Starts as UNKNOWN. It is assigned only inside setNetworkStatus, so every change also reaches
     * the listener.
     */
    @NonNull
    protected PriritoNetworkStatus networkStatus = UNKNOWN;
    /**
     * Holds a single listener, and registering a new one replaces the old one. While it is null,
     * status changes are only logged.
     */
    @Nullable
    public PriritoNetworkStatusListener statusListener;
    protected TelephonyManager telephonyManager;
    protected WifiManager wifiManager;
    /**
     * venueNetworkManager, connectionRequestHelper and connectivityManager stay null until
     * bindContext runs.
     */
    protected VenueNetworkManager venueNetworkManager;
    public ConnectionRequestHelper connectionRequestHelper;
    public ConnectivityManager connectivityManager;

    /**
     * The venue picked by the last successful attemptToConnect lookup. reconnect, disconnect,
     * checkGeofence, onWifiStateChanged, onAvailable and getNetworkIpAddress all read it directly,
     * so a venue must have been chosen before they run.
     */
    @Nullable
    public VenueNetwork venueNetwork;
    /**
     * The network that onAvailable accepted. Later callbacks are compared against it, and sockets
     * are bound to it. disconnect, onLost and onUnavailable set it back to null.
     */
    @Nullable
    public Network boundNetwork;

    /**
     * Set only by the KOR branch of handleVenueNetwork. While it is non-null, the first confirmed
     * connection (onAvailable or onWifiStateChanged) pushes the first carrier's stream settings to
     * the audio engine and then clears it. This makes the push happen once per request.
     */
    @Nullable
    public ConnectionRequestHelper pendingKorHelper = null;

    public static final int defaultFlag;

    static {
      defaultFlag = 0;
    }

    /**
     * Initializes the Network Module. This is essentially the high level class that the SDK will use
     * in order to manage current and connection contexts
     */
    public PriritoNetworkInternal() {
        Log.v("PriritoNetworkInternal", String.format("Initializing %s", "PriritoNetworkInternal"));

        // boundNetwork is still null here, so this call returns without binding anything.
        onNetworkSocketBindNeeded(null);
    }

    /**
     * Configure the Network Module. This will boil down to some setup behaviors as well as register
     * some system level Services which require an Application Context
     *
     * @param appContext source context used
     */
    public void bindContext(@NonNull Context appContext) {
        Log.v("PriritoNetworkInternal", String.format("Finishing setting up %s", "PriritoNetworkInternal"));

        // The telephony and Wi-Fi managers come from the application context, while the
        // connectivity manager comes from the context that was passed in.
        telephonyManager = (TelephonyManager) appContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The helper receives this instance, and its requests later report back through the
        // callbacks in this class.
        connectionRequestHelper = new ConnectionRequestHelper(appContext, this);
        venueNetworkManager = new VenueNetworkManager();
    }

    /**
     * Reset any current connection if applicable and set to default state.
     */
    public void destroy() {
        Log.v("PriritoNetworkInternal", "Tearing down network component");
        // The listener is cleared before disconnecting, so the DISCONNECTING and DISCONNECTED
        // updates that disconnect produces are only logged, not delivered.
        unregisterNetworkStatusListener();
        // Only a CONNECTED status triggers disconnect. An attempt that is still CONNECTING or
        // GEOCHECKING is left as it is.
        if(networkStatus == CONNECTED) {
            disconnect();
        }
    }

    /**
     * Attempts to connect to a venue specified by a venue id. This venue id will be matched to those
     * received via the getVenueList method
     *
     * Requires the {@link android.Manifest.permission#ACCESS_WIFI_STATE} permission.
     *
     * @param venueId id of the String which should match any of the received venues
     */
    @RequiresPermission(allOf={ACCESS_WIFI_STATE})
    public void attemptToConnect(@NonNull String venueId) {
        Log.d("PriritoNetworkInternal", String.format("Attempting to connect with venue ID: %s", venueId));
        // CONNECTING is published before the lookup. If no venue matches, only a warning is logged
        // and the status stays CONNECTING.
        setNetworkStatus(CONNECTING);

        boolean venueIdFound = false;

        //Check the production venue list first
        List<VenueNetwork> productionVenueNetworks;
        // pendingVenueInfo is read under the manager's lock, and its list is iterated after the
        // lock is released. A null pending info gives an empty list, so that loop is skipped.
        synchronized (venueNetworkManager.lock) {
            VenueNetworkInfo productionVenueInfo = venueNetworkManager.pendingVenueInfo;
            if (productionVenueInfo != null) {
                productionVenueNetworks = productionVenueInfo.venueNetworks;
            } else {
                productionVenueNetworks = new ArrayList<>();
            }
        }
        // The first entry whose id matches wins. venueNetwork is assigned before checkAndConnect
        // because checkGeofence reads the field rather than the parameter.
        for (VenueNetwork network :
                productionVenueNetworks) {
            if(network.id.equals(venueId)) {
                venueIdFound = true;
                venueNetwork = network;
                Log.d("PriritoNetworkInternal", String.format("Found a valid venue id: %s", network));
                checkAndConnect(network);
                break;
            }
        }
        // The pending list has priority. If an id appears in both lists, the pending entry is used
        // and the second list is never searched.
        if(venueIdFound) {
            return;
        }

        //If no venue has been found, check the list held by the venue network manager
        for (VenueNetwork network :
                venueNetworkManager.getVenueNetworks()) {
            if(network.id.equals(venueId)) {
                venueIdFound = true;
                venueNetwork = network;
                Log.d("PriritoNetworkInternal", String.format("Found a valid venue id: %s", network));
                checkAndConnect(network);
                break;
            }
        }
        if(!venueIdFound) {
            Log.w("PriritoNetworkInternal", "Failed to find venue info through provided id: " + venueId);
        }
    }

    /**
     * Runs checks based on the connection method. A failed check reports through handleException
     * and returns. A started geocheck also returns, leaving handleVenueNetwork uncalled. Otherwise
     * the method falls through to handleVenueNetwork.
     */
    public final void checkAndConnect(VenueNetwork network) {
        try {
            switch (network.network.getConnectionMethod()) {
                case KOI:
                    // KOI needs at least one radio on. Example: Wi-Fi off with cellular on passes
                    // this check.
                    if (!NetworkUtil.isCellularEnabled() && !NetworkUtil.isWiFiEnabled()) {
                        handleException(new ConnectionException("Make sure to have either WiFi or Cellular turned ON"));
                        return;
                    }
                    // When the geocheck starts, this method returns without connecting. If
                    // checkGeofence throws PermissionException, the status becomes DISCONNECTED
                    // with that cause, and the break still leads to handleVenueNetwork.
                    if (network.isGeocheckRequired()) {
                        GeofenceManager geofenceManager = GeofenceManager.getInstance();
                        if (geofenceManager.geoCheckEnabled) {
                            Log.v("GeofenceManager", "Toggle geoCheck ".concat("ON"));
                            geofenceManager.geoCheckEnabled = true;
                        } else {
                            Log.w("GeofenceManager", "Skipping geoCheck toggle due to manual override");
                        }
                        try {
                            checkGeofence();
                            return;
                        } catch (PermissionException e) {
                            handleException(e);
                        }
                    }
                    break;
                case KOMODO:
                    // KOMODO needs cellular enabled, whatever the Wi-Fi state.
                    if (!NetworkUtil.isCellularEnabled()) {
                        handleException(new CellularConnectionException(CellularConnectionException.Cases.CELL_DISABLED));
                        return;
                    }
                    // Only the first carrier is compared. Both names go through StringUtil.clean
                    // before equals. A blank configured name skips the carrier check entirely.
                    String carrierName = network.network.carriers.get(0).name;
                    if (StringUtil.isNotBlank(carrierName) && !StringUtil.clean(carrierName)
                            .equals(StringUtil.clean(AndroidDeviceUtil.getCarrierName()))) {
                        handleException(new CellularConnectionException(CellularConnectionException.Cases.WRONG_CARRIER));
                        return;
                    }
                    if (network.isGeocheckRequired()) {
                        GeofenceManager geofenceManager = GeofenceManager.getInstance();
                        if (geofenceManager.geoCheckEnabled) {
                            Log.v("GeofenceManager", "Toggle geoCheck ".concat("ON"));
                            geofenceManager.geoCheckEnabled = true;
                        } else {
                            Log.w("GeofenceManager", "Skipping geoCheck toggle due to manual override");
                        }
                        try {
                            checkGeofence();
                            return;
                        } catch (PermissionException e) {
                            handleException(e);
                        }
                    }
                    break;
                case KOR:
                case RODEO:
                    // KOR and RODEO only check that Wi-Fi is on here. The location permission is
                    // checked later in handleVenueNetwork or connectWifi.
                    if (!NetworkUtil.isWiFiEnabled()) {
                        handleException(new WifiConnectionException(WifiConnectionException.Cases.WIFI_OFF));
                        return;
                    }
                    break;
                case ERROR:
                    Log.wtf("PriritoNetworkInternal", "Found a venue network with invalid data");
                    handleException(new InvalidVenueConnectionException());
                    break;
                default:
                    break;
            }
            handleVenueNetwork(network);
        } catch (MissingContextException e) {
            handleException(e);
        }
    }

    public final void checkGeofence()
            throws PermissionException {
        // GEOCHECKING is published before the check starts. The check targets the venueNetwork
        // field and receives a GeofenceCallback built on this instance.
        Log.v("PriritoNetworkInternal", "Checking Geofence for the connection process");
        setNetworkStatus(GEOCHECKING);
        GeofenceManager geofenceManager = GeofenceManager.getInstance();
        geofenceManager.startGeoCheck(venueNetwork, new GeofenceCallback(this));
    }

    /**
     * Each branch uses only the first entry of wifis or carriers, and any later entries are not
     * used here.
     */
    public final void handleVenueNetwork(@NonNull VenueNetwork venueNet) {
        try {
            switch (venueNet.network.getConnectionMethod()) {
                case RODEO:
                    connectWifi(venueNet.network.wifis.get(0));
                    break;
                case KOR:
                    NetworkLocal wifi = venueNet.network.wifis.get(0);
                    // On Android 10 and above, only the local network request is made, with no
                    // location permission check, and pendingKorHelper is set.
                    if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
                        Log.d("ConnectionRequestHelper", "Attempting to request a KoR connection");
                        connectionRequestHelper.connectToLocalNetwork(wifi);
                        pendingKorHelper = connectionRequestHelper;
                        break;
                    }
                    // Below Android 10, precise location is required. The helper also gets
                    // connectToWifi with onWifiStateChanged as its callback, so either
                    // onWifiStateChanged or onAvailable can complete the connection.
                    if (!PermissionsUtil.isPreciseLocationPermissionGranted()) {
                        handleException(new PermissionException(PermissionException.Cases.PRECISE_LOCATION));
                        return;
                    }
                    Log.d("ConnectionRequestHelper", "Attempting to request a KoR connection");
                    connectionRequestHelper.connectToLocalNetwork(wifi);
                    connectionRequestHelper.connectToWifi(wifi.ssid, wifi.password, this::onWifiStateChanged);
                    pendingKorHelper = connectionRequestHelper;
                    break;
                case KOMODO:
                    // KOMODO and KOI hand the first carrier entry to the helper. No
                    // pendingKorHelper is set, so onAvailable pushes no stream settings for them.
                    connectionRequestHelper.requestKomodoConnection(venueNet.network.carriers.get(0));
                    break;
                case KOI:
                    connectionRequestHelper.requestKoiConnection(venueNet.network.carriers.get(0));
                    break;
                default:
                    break;
            }
        } catch (PriritoException e) {
            handleException(e);
        }
    }

    /**
     * The RODEO path, which has the same Android 10 split as KOR but never sets pendingKorHelper.
     * Wi-Fi is checked again here because handleVenueNetwork can be reached without
     * checkAndConnect's checks.
     */
    public final void connectWifi(@NonNull NetworkLocal wifi)
        throws PriritoException{
        Log.d("PriritoNetworkInternal", "Attempting to connect to a wifi network");
        if (NetworkUtil.isWiFiEnabled()) {
            if (AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
                Log.d("ConnectionRequestHelper", "Attempting to request a Rodeo connection for Android 10 and above");
                connectionRequestHelper.connectToLocalNetwork(wifi);
            } else if (PermissionsUtil.isPreciseLocationPermissionGranted()) {
                Log.d("ConnectionRequestHelper", "Attempting to request a Rodeo connection for Android 9 and below");
                connectionRequestHelper.connectToLocalNetwork(wifi);
                connectionRequestHelper.connectToWifi(wifi.ssid, wifi.password, this::onWifiStateChanged);
            } else {
                // Below Android 10 without precise location, no request is made, and the status
                // becomes DISCONNECTED with a permission cause.
                handleException(new PermissionException(PermissionException.Cases.PRECISE_LOCATION));
            }
        } else {
            handleException(new WifiConnectionException(WifiConnectionException.Cases.WIFI_OFF));
        }
    }

    /**
     * The Wi-Fi state callback that connectToWifi receives. Only CONNECTED and DISCONNECTED events
     * change anything. Both paths cast venueNetwork's default network to NetworkLocal, so they
     * assume the chosen venue is a Wi-Fi one.
     */
    public final void onWifiStateChanged(String ssid, NetworkInfo.State event) {
        Log.i("PriritoNetworkInternal", String.format("Wifi State received for ssid %s with status: %s", ssid, event));
        if (event == NetworkInfo.State.CONNECTED) {
            Log.v("PriritoNetworkInternal", "Attempting to confirm network with ssid " + ssid);
            // The match uses contains, so a quoted report still matches. Example: ssid "\"Venue\""
            // contains expected Venue. The networkStatus check stops a repeated CONNECTED event
            // from re-running the KOR finish.
            if (ssid != null && !ssid.equals(UNKNOWN_WIFI_SSID)) {
                String expectedSsid = ((NetworkLocal) venueNetwork.network.getDefaultNetwork()).ssid;
                if (ssid.contains(expectedSsid) && networkStatus != CONNECTED) {
                    Log.v("PriritoNetworkInternal", String.format("Connected to network with ssid: %s ", expectedSsid));

                    // Finishes a KOR request by pointing the audio engine at the first carrier's
                    // address, port and ping timeout, then clears the marker.
                    if (pendingKorHelper != null) {
                        NetworkStream stream = venueNetwork.network.carriers.get(0);
                        Log.v("ConnectionRequestHelper", "Finishing up KoR connection");
                        Log.v("ConnectionRequestHelper", "Setting up streaming server settings");
                        PriritoAudioEngine.getInstance()
                                .setStreamingServerSettings(stream.ipAddress, stream.port, stream.pingTimeoutMs);
                        // control server listens on a fixed port
                        PriritoAudioEngine.getInstance().setControlServerSettings(stream.ipAddress, 5026);
                        pendingKorHelper = null;
                    }

                    setNetworkStatus(CONNECTED);
                } else {
                    Log.d("PriritoNetworkInternal", String.format("Unable to confirm network connection to ssid: %s ", expectedSsid));
                }
            }
        } else if (event == NetworkInfo.State.DISCONNECTED) {
            // If the venue SSID drops while CONNECTED, the status becomes DISCONNECTED. Any
            // DISCONNECTED event during CONNECTING counts as a failed attempt. Any other
            // disconnect is reported with a ConnectionException cause.
            if (ssid != null && ssid.contains(((NetworkLocal) venueNetwork.network.getDefaultNetwork()).ssid) && networkStatus == CONNECTED) {
                Log.d("PriritoNetworkInternal", String.format("Disconnected from wifi with ssid %s", ssid));
                setNetworkStatus(PriritoNetworkStatus.DISCONNECTED);
            } else if (networkStatus == CONNECTING) {
                Log.d("PriritoNetworkInternal", "Connection attempt failed");
                setNetworkStatus(PriritoNetworkStatus.DISCONNECTED);
            } else {
                Log.v("PriritoNetworkInternal", String.format("Disconnected from a foreign network: %s", ssid));
                handleException(new ConnectionException("Make sure to have either Wifi or Cellular turned ON"));
            }
        }
    }

    /**
     * Shares this instance's lock with handleException, so a cause and its status are published
     * together. The listener is called while the lock is held, on the caller's thread.
     */
    public final synchronized void setNetworkStatus(PriritoNetworkStatus status) {
        String logMessage = String.format("Updating Network Status: %s", status.name());

        // The exception is a field on the status constant itself, so every holder of that constant
        // sees the same value.
        if(status.exception != null) {
            logMessage += String.format(" with exception: %s", status.exception);
        }

        Log.d("PriritoNetworkInternal", logMessage);
        networkStatus = status;

        if(status != DISCONNECTED) {
            // Any status other than DISCONNECTED also clears the cause left on DISCONNECTED, so a
            // later plain setNetworkStatus(DISCONNECTED) does not carry an earlier exception.
            status.exception = null; // cleanup any attached exceptions
            DISCONNECTED.exception = null;
        }

        // Every call notifies the listener, even when the status has not changed.
        if(statusListener != null) {
            statusListener.onNetworkStatusChanged(status);
        }
    }

    public final synchronized void handleException(PriritoException e) {
        Log.w("PriritoNetworkInternal", String.format("Unable to connect with exception: %s", e.toString()));
        // The cause is attached before the status changes, so the listener sees it on the
        // DISCONNECTED it receives. Example: a WIFI_OFF failure delivers DISCONNECTED carrying a
        // WifiConnectionException, and the next CONNECTING update clears it.
        DISCONNECTED.exception = e; //set cause before disconnecting
        setNetworkStatus(DISCONNECTED);
    }

    /**
     * Disconnect from the current Wifi or Cellular connection.
     *
     * Requires the {@link android.Manifest.permission#ACCESS_WIFI_STATE} permission.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(allOf={ACCESS_WIFI_STATE})
    public void disconnect() {
        // DISCONNECTING also clears any old cause on DISCONNECTED, so the final DISCONNECTED
        // carries only errors raised during this teardown.
        setNetworkStatus(DISCONNECTING);
        NetworkBase network = venueNetwork.network.getDefaultNetwork();
        // The label falls back to "--" when the default network is neither a NetworkLocal nor a
        // NetworkStream. It is used for logging and for SSID matching.
        String labelName = "--";
        if(network instanceof NetworkLocal) {
            labelName = ((NetworkLocal) network).ssid;
        } else if (network instanceof NetworkStream) {
            labelName = ((NetworkStream) network).ipAddress;
        }

        Log.v("PriritoNetworkInternal", String.format("Disconnecting from network: %s", labelName));

        // Unregistering this callback releases the requested network, including a request that
        // is still pending. It also stops onAvailable and onLost.
        try {
            connectivityManager.unregisterNetworkCallback(this);
        } catch (IllegalArgumentException e) {
            Log.v("PriritoNetworkInternal", "No registered network request to release");
        }
        // boundNetwork is cleared even when no callback was registered, so later socket binds do
        // nothing.
        boundNetwork = null;
        // Below Android 10, saved Wi-Fi configurations are removed by quoted SSID. Example: label
        // Venue matches a configuration whose SSID is "\"Venue\"". Each match is removed, and
        // Wi-Fi is disconnected.
        if (!AndroidDeviceUtil.isDeviceUsingAndroid10OrAbove()) {
            try {
                //Allow full disconnection for LocalConnection (ie Wifi)
                if (network instanceof NetworkLocal) {
                    if (PermissionsUtil.isPreciseLocationPermissionGranted()) {
                        for( WifiConfiguration i : wifiManager.getConfiguredNetworks() ) {
                            if(i.SSID.equals("\"" + labelName + "\"")) {
                                wifiManager.removeNetwork(i.networkId);
                                wifiManager.disconnect();
                            }
                        }
                        // Detaches the helper's Wi-Fi receiver and listener, so onWifiStateChanged
                        // stops firing for this venue.
                        WifiStateReceiver wifiHelper = connectionRequestHelper.wifiHelper;
                        wifiHelper.listener = null;
                        if (wifiHelper.contextRef.get() != null) {
                            wifiHelper.contextRef.get().unregisterReceiver(wifiHelper);
                        }
                        wifiHelper.contextRef.clear();
                    } else {
                        // Without permission, this returns early. The status is DISCONNECTED with
                        // a permission cause, and the streaming settings are not reset.
                        handleException(new PermissionException(PermissionException.Cases.PRECISE_LOCATION));
                        return;
                    }
                }
            } catch (MissingContextException e) {
                handleException(e);
            }
        }
        // Streaming settings are reset before the final DISCONNECTED. After a
        // MissingContextException above, that final status still carries the exception.
        PriritoAudioEngine.getInstance().resetStreamingServerSettings();
        setNetworkStatus(PriritoNetworkStatus.DISCONNECTED);
    }

    /**
     * Attempt to reconnect to the previously selected venue
     *
     * Requires the {@link android.Manifest.permission#ACCESS_WIFI_STATE} permission.
     */
    @SuppressLint("Unused")
    @RequiresPermission(allOf={ACCESS_WIFI_STATE})
    public void reconnect() {
        Log.v("PriritoNetworkInternal", "Attempting to reconnect");
        // Reuses the stored venueNetwork without repeating the list lookup, so any venue removed
        // from the lists since then is still tried.
        setNetworkStatus(CONNECTING);
        checkAndConnect(venueNetwork);
    }

    /**
     * Set a given @param listener where it will provide information on connection status as well as
     * interactions.
     *
     * If multiple listeners are provided, only the latest one will be registered.
     *
     * @param listener a listener which will provide updates on specific events or connection statuses.
     *                Only one "valid" listener should be passed at a time.
     */
    @SuppressLint("Unused")
    public void registerNetworkStatusListener(PriritoNetworkStatusListener listener) {
        this.statusListener = listener;
        // Re-publishing the current status gives the new listener an immediate update. A
        // non-DISCONNECTED status also clears any cause left on DISCONNECTED, while a current
        // DISCONNECTED keeps its cause.
        setNetworkStatus(networkStatus);
    }

    public void unregisterNetworkStatusListener() {
        statusListener = null;
    }

    /**
     * Obtain the venue list, either from an already parsed venue list or via
     * {@link VenueNetworkManager#fetchVenueList(VenueListRequestData, VenueListCallback)}
     *
     * @param venueMusicId id used to identify the requested venue list
     * @param networkCallback callback which is used in order to provide the callee with updated venue
     *                        information
     */
    public void getVenueListForClient(String venueMusicId, boolean usePendingList, VenueListCallback networkCallback) {
        VenueListRequestData requestData = new VenueListRequestData(venueMusicId, usePendingList);
        // The whole check-and-fetch runs under the manager's lock. isProduction selects
        // pendingVenueInfo, otherwise venueNetworkInfo is used. Cached info answers the callback
        // synchronously.
        synchronized (venueNetworkManager.lock) {
            if (requestData.isProduction) {
                VenueNetworkInfo productionVenueInfo = venueNetworkManager.pendingVenueInfo;
                if (productionVenueInfo != null) {
                    networkCallback.onVenueListReady(productionVenueInfo.getPriritoVenueList());
                    return;
                }
            } else {
                VenueNetworkInfo nonProductionVenueInfo = venueNetworkManager.venueNetworkInfo;
                if (nonProductionVenueInfo != null) {
                    networkCallback.onVenueListReady(nonProductionVenueInfo.getPriritoVenueList());
                    return;
                }
            }
            // A fetch is started only when the selected info is null.
            venueNetworkManager.fetchVenueList(requestData, networkCallback);
        }
    }

    public boolean isConnected() {
        return networkStatus == CONNECTED;
    }

    public String getNetworkIpAddress() {
        String ipAddress = venueNetwork.network.getIpAddress();
        // An empty string counts as missing, just like null.
        if (ipAddress != null && !ipAddress.isEmpty()) {
            return ipAddress;
        }
        return DEFAULT_IP_ADDRESS;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        // Networks are compared by their toString text. A callback is accepted when nothing is
        // bound yet or when it names the bound network.
        super.onAvailable(network);
        StringBuilder logMessageBuilder = new StringBuilder("Found available network " + network.toString());

        logMessageBuilder.append(getTransportDataForNetwork(network));
        Log.v("PriritoNetworkInternal", logMessageBuilder.toString());

        if (boundNetwork != null
            && !boundNetwork.toString().equals(network.toString())) {

            Log.w("PriritoNetworkInternal", "Got callback from an available network which isn't the one we have");
            // A mismatched network is only logged with both transports and then ignored, so the
            // status does not change.
            int currentTransport = getTransportType(boundNetwork);
            String currentTransportName = currentTransport == NetworkCapabilities.TRANSPORT_WIFI ? "WIFI"
                    : currentTransport == NetworkCapabilities.TRANSPORT_CELLULAR ? "CELLULAR" : "UNKNOWN";
            Log.w("PriritoNetworkInternal", "Current Network:" + boundNetwork.toString() + " of transport:" + currentTransportName);
            Log.w("PriritoNetworkInternal", "Incoming Network:" + network + " of transport:" + getTransportName(connectivityManager.getNetworkCapabilities(network)));
            Log.w("PriritoNetworkInternal", "Ignoring network " + network.toString() + " because it is not the one we're expecting");
            return;
        }

        // The local IP is read from WifiManager even when the network is cellular. Without a Wi-Fi
        // connection, getIpAddress gives 0, which formats as 0.0.0.0.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        Log.v("PriritoNetworkInternal", "Local IP address is :" + Formatter.formatIpAddress(ipAddress));
        PriritoAudioEngine.getInstance().setMulticastLocalIP(Formatter.formatIpAddress(ipAddress));

        if (pendingKorHelper != null) {
            NetworkStream stream = venueNetwork.network.carriers.get(0);
            Log.v("ConnectionRequestHelper", "Finishing up KoR connection");
            Log.v("ConnectionRequestHelper", "Setting up streaming server settings");
            PriritoAudioEngine.getInstance()
                    .setStreamingServerSettings(stream.ipAddress, stream.port, stream.pingTimeoutMs);
            // control server listens on a fixed port
            PriritoAudioEngine.getInstance().setControlServerSettings(stream.ipAddress, 5026);
            pendingKorHelper = null;
        }

        // boundNetwork is set before the audio engine receives this instance, so
        // onNetworkSocketBindNeeded already has a network to bind sockets to.
        boundNetwork = network;
        PriritoAudioEngine.getInstance().registerSocketBindCallback(this);

        setNetworkStatus(CONNECTED);
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        StringBuilder logMessageBuilder = new StringBuilder("Lost connection to network " + network.toString());

        logMessageBuilder.append(getTransportDataForNetwork(network));
        Log.v("PriritoNetworkInternal", logMessageBuilder.toString());

        // Losing an unrelated network is ignored. When nothing is bound, any lost network is
        // treated as ours.
        if (boundNetwork != null
                && !boundNetwork.toString().equals(network.toString())) {

            Log.w("PriritoNetworkInternal", "Got callback from a lost network that is not our own");
            return;
        }

        // Unregistering ends the request, so a later connection needs a new request from the
        // helper.
        connectivityManager.unregisterNetworkCallback(this);
        boundNetwork = null;

        setNetworkStatus(PriritoNetworkStatus.DISCONNECTED);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        Log.v("PriritoNetworkInternal", "Unable to find available network through latest network request");

        // The request found no network, so the callback is released, and the status becomes
        // DISCONNECTED with no cause attached.
        connectivityManager.unregisterNetworkCallback(this);
        boundNetwork = null;

        setNetworkStatus(PriritoNetworkStatus.DISCONNECTED);
    }

    /**
     * Wifi is checked before cellular; -1 when the network has neither transport or no capabilities.
     */
    private int getTransportType(@NonNull Network network) {
        // A network with both transports reports WIFI here. Example: Wi-Fi plus cellular
        // capabilities give TRANSPORT_WIFI.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkCapabilities.TRANSPORT_WIFI;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkCapabilities.TRANSPORT_CELLULAR;
            }
        }
        return -1;
    }

    private String getTransportDataForNetwork(@NonNull Network network) {
        // The -1 result maps to an empty suffix, so the log line names no transport.
        switch (getTransportType(network)) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return " with transport ".concat("cellular");
            case NetworkCapabilities.TRANSPORT_WIFI:
                return " with transport ".concat("wifi");
            default:
                return "";
        }
    }

    /**
     * Cellular is checked before wifi.
     */
    private String getTransportName(@Nullable NetworkCapabilities capabilities) {
        // A network with both transports reports CELLULAR here but WIFI from getTransportType, so
        // the two log lines in onAvailable can disagree.
        if (capabilities == null) {
            return "UNKNOWN";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "CELLULAR";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        return "UNKNOWN";
    }

  /**
   * Binds the given socket to the currently bound network, if any.
   *
   * @param fileDescriptor Descriptor of the socket which needs to be bound to the network
   */
  public void onNetworkSocketBindNeeded(FileDescriptor fileDescriptor) {
    // Nothing is bound when no network is bound or the descriptor is null. A bind failure is only
    // logged, and the caller is not told.
    if (boundNetwork != null && fileDescriptor != null) {
        try {
            boundNetwork.bindSocket(fileDescriptor);
        } catch (Throwable e) {
            Log.e("PriritoNetworkInternal", "Error binding Socket To Network:" + e.getMessage());
            e.printStackTrace();
        }
    }
  }

}
