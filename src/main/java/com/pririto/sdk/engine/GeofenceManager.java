package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pririto.sdk.api.Pririto;
import com.pririto.sdk.engine.models.Coordinates;
import com.pririto.sdk.engine.models.VenueNetwork;
import com.pririto.sdk.exceptions.InternalFunctionException;
import com.pririto.sdk.exceptions.PermissionException;

/**
 * @hide
 * This class controls the Pririto SDK Geofence check. It determines
 * if a users coordinates are within the venues radius.
 */
public class GeofenceManager {

    private static final String TAG = "GeofenceManager";

    // Singleton Instance
    public static GeofenceManager instance;

    public interface GeofenceResultCallback {
        void onResult(boolean result);
    }

    /**
     * Fifteen seconds in milliseconds. This is the whole budget for the live location requests
     * before the timer fails the check.
     */
    static private final long MAX_LOCATION_CHECK_TIME = 15 * 1000;

    @Nullable public LocationManager locationManager;

    public int checksTotal;
    public int checksCompleted;

    public GeofenceResultCallback resultCallback;

    /**
     * When this is false, startGeoCheck passes without reading any location. Only
     * toggleGeoCheckManual changes it here.
     */
    public Boolean geoCheckEnabled = true;
    /**
     * Starts true. toggleGeoCheckManual sets it to false once geoCheck has been set by hand.
     */
    public boolean manualOverride = true;

    public Long checkStartMillis = null;

    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    public VenueNetwork venue = null;

    public Location lastLocation = null;

    public Float lastMeasuredDistance = null;

    /**
     * Start a non-blocking Geolocation check to determine if the user is within the venue's geofence
     * @param venue the venue to check against
     * @param resultCallback receives the result of the check
     */
    public final void startGeoCheck(VenueNetwork venue, GeofenceResultCallback resultCallback) throws PermissionException {
        // The callback is stored before the skip test so that notifyResult can deliver the
        // immediate pass below.
        this.resultCallback = resultCallback;

        // A venue without coordinates, or a disabled check, counts as a pass rather than a
        // failure.
        if (venue.coordinates == null || !geoCheckEnabled) {
            Log.v(TAG, String.format("Geofence check skipped because %s",
                    venue.coordinates == null
                            ? "venue is missing coordinates"
                            : "geoCheck is not required"));

            notifyResult(true);
            return;
        }

        // The counters are reset for each check. The listener ends the check when checksCompleted
        // reaches checksTotal.
        checksTotal = 0;
        checksCompleted = 0;

        Log.d(TAG, String.format("Geofence check in progress for venue %s", venue.coordinates));

        lastLocation = null;
        lastMeasuredDistance = null;

        checkStartMillis = null;

        this.venue = venue;

        // Try to get the last known location, and check it against distance
        try {
            // This local variable shadows the field. The field is only updated through
            // isWithinGeofence.
            @SuppressLint({"MissingPermission", "Unused"}) Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                Log.d(TAG, String.format("Got lastKnownLocation coordinates:%s", describeLocation(lastLocation)));

                // Check the freshness of the reading...
                long elapsedNanos = SystemClock.elapsedRealtimeNanos() - lastLocation.getElapsedRealtimeNanos();

                // Calculate hours
                double elapsedHours = elapsedNanos * 2.7778e-13;
                // 2.7778e-13 is roughly 1 / 3.6e12, the number of nanoseconds in an hour. For
                // example, 9.0e11 ns (the 15 minute limit below) logs as about 0.25 hours.
                Log.v(TAG, String.format("lastKnownLocation is %s nanos = %s hours old", elapsedNanos, String.valueOf(elapsedHours)));

                // Only use the last known location if it is less than 15 minutes old.
                if (elapsedNanos < 15 * 60 * 1E9 && isWithinGeofence(venue.coordinates, lastLocation)) {
                    // A fresh fix inside the radius passes without starting any live request. A
                    // stale fix, or one outside the radius, falls through to the live requests.
                    Log.d(TAG, "Geofence check for lastKnownLocation success");
                    // Last known location is within radius
                    notifyResult(true);
                    return;
                }
            }
        } catch (SecurityException e) {
            // The callback is dropped so that the caller gets the PermissionException instead of a
            // result.
            if (this.resultCallback != null) {
                this.resultCallback = null;
            }
            throw new PermissionException(PermissionException.Cases.PRECISE_LOCATION);
        } catch (IllegalArgumentException e) {
            // Unlike a SecurityException, this case goes on to the live requests below.
            e.printStackTrace();
        }

        Log.d(TAG, "Geofence check for lastKnownLocation failed");

        // If neither location value is within a radius, listen for a new location until the panic timer is reached
        try {
            // Request a single network update
            checksTotal += 1;
            try {
                // checksTotal is incremented before each request so that it matches the number of
                // fixes the listener waits for. A null Looper delivers the fix on the calling
                // thread's Looper.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
            } catch (SecurityException e) {
                if (this.resultCallback != null) {
                    this.resultCallback = null;
                }
                throw new PermissionException(PermissionException.Cases.PRECISE_LOCATION);
            }

            // Request a single gps update
            checksTotal += 1;
            try {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            } catch (SecurityException e) {
                if (this.resultCallback != null) {
                    this.resultCallback = null;
                }
                throw new PermissionException(PermissionException.Cases.PRECISE_LOCATION);
            }

            // This is set only after both requests are made. onLocationChanged subtracts it to log
            // the elapsed time.
            checkStartMillis = System.currentTimeMillis();
            Log.v(TAG, String.format("Listening for Location changes with starting time in millis: %s", checkStartMillis));

            // Enable the timer which watches for the panic duration
            timeoutTimer.start();

        } catch (SecurityException e) {
            if (this.resultCallback != null) {
                this.resultCallback = null;
            }
            throw new PermissionException(PermissionException.Cases.PRECISE_LOCATION);
        }
    }

    /**
     * Handles checking the Geofence based on the user's location and the venue's location.
     * @param venueCoordinates the venue's coordinates and radius
     * @param userLocation the user's location
     * @return true when the user is within the max radius of the venue's location.
     */
    public final boolean isWithinGeofence(Coordinates venueCoordinates, Location userLocation) {

        // This Location is only used for distanceTo, so only latitude and longitude are set.
        Location venueLocation = new Location("");
        venueLocation.setLongitude(venueCoordinates.longitude);
        venueLocation.setLatitude(venueCoordinates.latitude);

        Log.v(TAG, String.format("Comparing user coordinates of %s and target coordinates of %s", describeLocation(venueLocation), describeLocation(userLocation)));

        // This records the fix and its distance, which the public getters report later.
        lastLocation = userLocation;
        lastMeasuredDistance = userLocation.distanceTo(venueLocation);
        // distanceTo returns metres and the comparison is strict, so a user exactly on the radius
        // fails.
        return lastMeasuredDistance < venueCoordinates.radius;
    }

    /**
     * Get the last measured distance between the user and the venue
     * @return the last measured distance in kilometers, or null if a measurement was not made.
     */
    @SuppressLint("Unused")
    @Nullable public Float getLastMeasuredDistanceInKilometers() {
        try {
            // Callers that are not verified get null, the same result as when no measurement has
            // been made.
            if (!Pririto.getInstance().isVerified()) {
                throw new InternalFunctionException("Unable to access internal functionality");
            }
        } catch (InternalFunctionException e) {
            Log.w(TAG, "Unable to access internal functionality", e);
            e.printStackTrace();
            return null;
        }

        if (lastMeasuredDistance == null) {
            Log.v(TAG, "No valid measured distance found");
            return null;
        } else {
            // Metres to kilometres, e.g. 2500 m gives 2.5.
            return lastMeasuredDistance / 1000;
        }
    }

    /**
     * Get whether or not geoCheck is on.
     * @param fallbackReturn The value to return when internal functionality is not accessible.
     * @return true when geoCheck is on and false when geoCheck is off.
     */
    @SuppressLint("Unused")
    public boolean isGeoCheckOn(boolean fallbackReturn) {
        try {
            if (!Pririto.getInstance().isVerified()) {
                throw new InternalFunctionException("Unable to access internal functionality");
            }
        } catch (InternalFunctionException e) {
            Log.w(TAG, "Unable to access internal functionality", e);
            e.printStackTrace();
            return fallbackReturn;
        }

        // This reads the singleton's field, not this object's field.
        return getInstance().geoCheckEnabled;
    }

    /**
     * Manually turn geoCheck on or off.
     * @param value true to turn geoCheck on, false to turn it off
     */
    @SuppressLint("Unused")
    public void toggleGeoCheckManual(boolean value) {
        try {
            if (!Pririto.getInstance().isVerified()) {
                throw new InternalFunctionException("Unable to access internal functionality");
            }
        } catch (InternalFunctionException e) {
            Log.w(TAG, "Unable to access internal functionality", e);
            e.printStackTrace();
            return;
        }

        Log.v(TAG, "Toggle geoCheck " + (value ? "ON" : "OFF"));
        manualOverride = false;
        geoCheckEnabled = value;
    }

    /**
     * Check if the last successfully measured location result was a mock location.
     *
     * @return true if the last location metric is mocked. False if this there was not
     * a previously recorded location or the location was not mocked.
     */
    @SuppressLint("Unused")
    public boolean wasLastMeasuredLocationMocked() {
        try {
            if (!Pririto.getInstance().isVerified()) {
                throw new InternalFunctionException("Unable to access internal functionality");
            }
        } catch (InternalFunctionException e) {
            Log.w(TAG, "Unable to access internal functionality", e);
            e.printStackTrace();
            return false;
        }

        if (lastLocation == null) {
            Log.w(TAG, "No valid last measured location found");
            return false;
        } else {
            // isMock needs API 31 (S). Older releases use isFromMockProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return lastLocation.isMock();
            } else {
                return lastLocation.isFromMockProvider();
            }
        }
    }

    public static String describeLocation(Location location) {
        return String.format("\n\tlatitude=%s\n\tlongitude=%s", location.getLatitude(), location.getLongitude());
    }

    /**
     * Receives single location updates and checks them against the venue's geofence.
     */
    public final LocationListener locationListener = new LocationListener() {
        /**
         * Checks the user's location and determines if they are valid for the geofence check
         */
        @Override
        public final void onLocationChanged(@NonNull Location location) {
            // Every delivered fix counts, whether or not it passes. The timer is cancelled once
            // every request has reported.
            checksCompleted += 1;
            Log.v(TAG, "Total Location Checks Completed:" + checksCompleted + " Of:" + checksTotal);
            if (checksCompleted >= checksTotal) {
                timeoutTimer.cancel();
            }
            long currentMillis = System.currentTimeMillis();
            long elapsedMillisSinceCheckStart = checkStartMillis == null ? 0 : currentMillis - checkStartMillis;
            Log.v(TAG, String.format("Got location update after %s ms with coordinates %s\nprovider:%s", elapsedMillisSinceCheckStart, describeLocation(location), location.getProvider()));
            // Any single passing fix succeeds. notifyResult clears the callback, so a later fix
            // cannot report again.
            if (isWithinGeofence(venue.coordinates, location)) {
                Log.d(TAG, "A Geofence check from listened location success");
                notifyResult(true);
            } else {
                Log.d(TAG, "A Geofence check from listened location failed");
                // The check fails only after every requested fix has arrived and missed the
                // radius.
                if (checksCompleted >= checksTotal) {
                    Log.d(TAG, "All Geofence checks from listened location failed");
                    // If every initiated check has failed, its ok to fail the check
                    notifyResult(false);
                }
            }
            // Updates are removed only after the last expected fix. An earlier success leaves the
            // other request active.
            if (checksCompleted >= checksTotal && locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged called");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled called");
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            // One disabled provider fails the whole check at once, even if the other provider's
            // request is still pending.
            LocationListener.super.onProviderDisabled(provider);
            Log.w(TAG, String.format("The location provider '%s' was disabled", provider));
            notifyResult(false);
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
    };

    //  Fails the check if no location arrives before the panic timer is reached
    public final CountDownTimer timeoutTimer = new CountDownTimer(MAX_LOCATION_CHECK_TIME, 1000) {
        @Override
        public final void onTick(long millisUntilFinished) {

        }

        @Override
        public final void onFinish() {
            // Timing out stops both pending requests before reporting failure.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            Log.d(TAG, String.format("Geofence check timed out after %s milliseconds", MAX_LOCATION_CHECK_TIME));
            notifyResult(false);
        }
    };

    /**
     * One-shot delivery: the callback is cleared after its first result, so later results from the
     * timer or listener are dropped.
     */
    public final void notifyResult(boolean geoCheckResult) {
        if (resultCallback != null) {
            resultCallback.onResult(geoCheckResult);
            resultCallback = null;
        }
    }
}
