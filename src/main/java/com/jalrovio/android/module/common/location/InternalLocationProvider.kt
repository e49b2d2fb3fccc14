/*
 * Gets the device location, either once or as a stream. It uses the Play services fused client
 * when Play services reports SUCCESS, and otherwise falls back to the platform LocationManager.
 * Before a fused request, a settings check is started, and its outcome goes to
 * SettingsResolutionListener for the optional activity. Callback APIs are bridged into coroutines:
 * single fixes resume a continuation, and streams send into a ProducerScope until the channel
 * closes.
 */
package com.jalrovio.android.module.common.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper

import androidx.annotation.RequiresPermission

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

import location.SettingsResolutionListener

import java.util.function.Consumer

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object InternalLocationProvider {

    /**
     * Wraps a continuation as a java Consumer so the platform one-shot callback can resume the
     * suspended getCurrentLocation call with whatever value it delivers.
     */
    class LocationResumeConsumer<T>(private val continuation: Continuation<T>) : Consumer<T> {
        override fun accept(
            location: T
        ) {
            continuation.resume(location)
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun getCurrentLocation(
        context: Context,
        locationRequest: LocationRequest,
        activity: Activity?
    ): Location {
        // Decided again on every call; any status other than SUCCESS, such as missing or outdated
        // Play services, takes the LocationManager path.
        val isUsingGoogleMethod =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        if (isUsingGoogleMethod) {
            // The settings task is not awaited, so the location request below starts at once,
            // whatever the settings outcome.
            ensureLocationSettings(locationRequest, context, activity)
            // Priority is fixed to balanced power here; only the settings check uses
            // locationRequest on this path.
            return LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                .await()
        } else { // fall back to LocationManager
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // From API 31 the platform offers a one-shot getCurrentLocation on the fused provider,
            // delivered on the main executor.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // android 12 or above
                suspendCoroutine { continuation ->
                    locationManager.getCurrentLocation(
                        LocationManager.FUSED_PROVIDER,
                        locationRequest.toLocationRequest(),
                        null,
                        context.mainExecutor,
                        LocationResumeConsumer(continuation)
                    )
                }
            } else {
                // Older platforms lack a one-shot call, so the code requests continuous GPS
                // updates and relies on the listener removing itself after the first fix. The
                // cancellation hook also removes the listener if the coroutine is cancelled first.
                suspendCancellableCoroutine { continuation ->
                    val locationListener = CurrentLocationListener(locationManager, continuation)
                    continuation.invokeOnCancellation { locationManager.removeUpdates(locationListener) }
                    // This overload takes the minimum time in ms and the minimum distance in
                    // metres, and delivers on the calling thread's Looper.
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        locationRequest.fastestInterval,
                        locationRequest.smallestDisplacement,
                        locationListener
                    )
                }
            }
        }
    }

    /**
     * Meant to run in a callbackFlow-style producer. It suspends until the channel closes or the
     * collector cancels.
     */
    suspend fun ProducerScope<Location>.awaitLocationUpdates(
        request: LocationRequest,
        context: Context,
        activity: Activity?
    ) {
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(request)
            .setAlwaysShow(true)
            .build()
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(locationSettingsRequest)
            .addOnCompleteListener(SettingsResolutionListener(activity))
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // trySend never suspends the main-thread callback; if the channel cannot take the
                // value, that fix is dropped. Only the newest location of each batch is sent.
                result.lastLocation?.let { trySend(it) }
            }
        }
        fusedLocationClient.requestLocationUpdates(
            request,
            callback,
            Looper.getMainLooper()
        )

        // Keeps the producer running; on close the callback is unregistered so the fused client
        // stops delivering.
        awaitClose {
            fusedLocationClient.removeLocationUpdates(callback)
        }
    }

    /**
     * Starts an asynchronous settings check and returns immediately. setAlwaysShow(true) asks for
     * the resolution dialog without a never option.
     */
    fun ensureLocationSettings(request: LocationRequest, context: Context, activity: Activity?) {
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(request)
            .setAlwaysShow(true)
            .build()
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(locationSettingsRequest)
            .addOnCompleteListener(SettingsResolutionListener(activity))
    }

}

/**
 * Takes one location: removes itself from [locationManager] and resumes [continuation] with it.
 */
internal class CurrentLocationListener<T : Location?>(
    private val locationManager: LocationManager,
    private val continuation: Continuation<T>
) : LocationListener {
    /**
     * T is erased at runtime, so the cast never fails here; it only satisfies the continuation's
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onLocationChanged(location: Location) {
        locationManager.removeUpdates(this) // stop listening to work like getting it once
        continuation.resume(location as T)
    }
}
