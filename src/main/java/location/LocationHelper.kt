/*
 * Gives streaming and one-shot access to the device location. Each entry point uses Google Play
 * services when it reports available and the platform LocationManager otherwise. The streaming
 * variant runs inside callbackFlow, so the GPS fallback keeps listening until the collector
 * cancels. getCurrentLocationOrNull picks one of three paths: the platform fused provider on
 * Android S and later, a GPS listener on older releases, or Play services. The Play services path
 * first starts a settings check handled by SettingsResolutionListener and then asks the fused
 * client for a single fix. Every entry point is annotated as needing fine location permission.
 */
package location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.annotation.RequiresPermission
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.jalrovio.android.module.common.location.CurrentLocationListener
import com.jalrovio.android.module.common.location.InternalLocationProvider
import com.jalrovio.android.module.common.location.toLocationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.suspendCoroutine

object LocationHelper {

    /**
     * Location updates from Play services when available, otherwise from the platform GPS provider.
     * Callers must hold fine location permission.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocation(activity: Activity?, context: Context, locationRequest: LocationRequest): Flow<Location> =
        callbackFlow {
            // Only ConnectionResult.SUCCESS counts as available; any other status, such as an
            // update being required, falls back to the platform manager.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                with(InternalLocationProvider) { awaitLocationUpdates(locationRequest, context, activity) }
            } else {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // The fallback stream always uses GPS_PROVIDER, so network-based fixes are not
                // delivered on this path.
                locationUpdatesProducer(locationManager, LocationManager.GPS_PROVIDER, locationRequest)
            }
        }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun getCurrentLocation(activity: Activity?, context: Context, locationRequest: LocationRequest): Location =
        InternalLocationProvider.getCurrentLocation(context, locationRequest, activity)

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun getCurrentLocationOrNull(activity: Activity?, context: Context, locationRequest: LocationRequest): Location? {
        // Ensure GooglePlay services is available
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // This is the same availability test as in getLocation; when it fails, the settings check
        // and the fused client below are skipped entirely.
        if (googleApiAvailability.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            // Use native location manager

            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The call returns only once LocationResumeConsumer, which receives the
                // continuation, resumes it. Null is passed as the cancellation signal, and the
                // result is delivered on the main executor.
                val currentLocation: Location? = suspendCoroutine { continuation ->
                    locationManager.getCurrentLocation(
                        LocationManager.FUSED_PROVIDER,
                        locationRequest.toLocationRequest(),
                        null,
                        context.mainExecutor,
                        InternalLocationProvider.LocationResumeConsumer(continuation)
                    )
                }

                return currentLocation
            }

            else {
                // Below S a GPS listener is registered instead, using the Play request's fastest
                // interval and smallest displacement as the minimum time and distance.
                val currentLocation: Location? = suspendCancellableCoroutine {
                    val locationListener = CurrentLocationListener(locationManager, it)
                    // The cancellation handler is installed before registration, so a cancelled
                    // caller removes the listener rather than leaving GPS updates running.
                    it.invokeOnCancellation { locationManager.removeUpdates(locationListener) }
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        locationRequest.fastestInterval,
                        locationRequest.smallestDisplacement,
                        locationListener
                    )
                }

                return currentLocation
            }
        }

        // Use Google Play services
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true)
        // The settings check is not awaited; its outcome only drives the resolution dialog through
        // the listener, while the location request below starts at once.
        val settingsRequest = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())
        settingsRequest.addOnCompleteListener(SettingsResolutionListener(activity))
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        // This path uses balanced power priority and no cancellation token, so the caller's
        // locationRequest affects only the settings check.
        val currentLocationRequest = fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, null)
        // await suspends until the task completes, yields null when the task has no location, and
        // throws if the task fails.
        return currentLocationRequest.await()
    }
}
