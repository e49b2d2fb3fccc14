/*
 * Streams location updates, reads a single current fix, and checks whether the device lies within
 * a radius of a given point, all by delegating to LocationHelper. Every LocationHelper call
 * receives the stored context together with the last Activity passed to registerActivity, or null
 * if none has been registered yet. isInLocation builds on getCurrentLocation, bounds the wait with
 * LOCATION_TIMEOUT and measures the distance with Location.distanceBetween.
 */
package com.jalrovio.android.module.common.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location

import androidx.annotation.RequiresPermission

import com.google.android.gms.location.LocationRequest

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow

import location.LocationHelper

import timber.log.Timber

class GeoLocationManager(val context: Context) {

    /**
     * Replaced on each registerActivity call and read by every location request made afterwards.
     */
    private var activity: Activity? = null

    // Uses Play Services when available, otherwise the platform LocationManager
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocation(
        locationRequest: LocationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    ): Flow<Location> = LocationHelper.getLocation(activity, context, locationRequest)

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun getCurrentLocation(locationRequest: LocationRequest): Location {
        return LocationHelper.getCurrentLocation(
            activity,
            context,
            locationRequest
        )
    }


    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    suspend fun isInLocation(
        latitude: Double,
        longitude: Double,
        meters: Float,
        locationRequest: LocationRequest
    ): Boolean {
        return try {
            // Uses the 10,000 ms LOCATION_TIMEOUT; on expiry withTimeout throws
            // TimeoutCancellationException, which the catch below logs and rethrows.
            withTimeout(LOCATION_TIMEOUT) {
                val result = FloatArray(1)
                getCurrentLocation(locationRequest).let {
                    Location.distanceBetween(
                        latitude,
                        longitude,
                        it.latitude,
                        it.longitude,
                        result
                    )
                }
                // The comparison is strict, so a distance exactly equal to meters counts as
                // outside.
                result[0] < meters
            }
        } catch (e: Throwable) {
            // Logs any failure, including the timeout, then rethrows it unchanged to the caller.
            Timber.e(e)
            throw e
        }
    }

    fun registerActivity(activity: Activity) {
        this.activity = activity
    }
}
