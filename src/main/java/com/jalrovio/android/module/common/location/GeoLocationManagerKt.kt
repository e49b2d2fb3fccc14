/*
 * Holds the 10,000 ms location timeout and converts Play Services location requests into platform
 * ones.
 */
package com.jalrovio.android.module.common.location

import android.location.LocationRequest

const val LOCATION_TIMEOUT = 10000L

/**
 * Copies interval, expirationTime, numUpdates, smallestDisplacement and fastestInterval into the
 * matching builder settings.
 */
internal fun com.google.android.gms.location.LocationRequest.toLocationRequest(): LocationRequest =
    LocationRequest.Builder(this.interval)
        .setDurationMillis(this.expirationTime)
        .setMaxUpdates(this.numUpdates)
        .setMinUpdateDistanceMeters(this.smallestDisplacement)
        .setMinUpdateIntervalMillis(this.fastestInterval)
        .build()
