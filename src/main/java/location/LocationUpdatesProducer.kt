/*
 * Bridges LocationManager callbacks into a producer channel, registering one listener for the
 * given provider and removing it when the channel closes.
 */
package location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@SuppressLint("MissingPermission")
suspend fun ProducerScope<Location>.locationUpdatesProducer(
    manager: LocationManager, locationProvider: String, locationRequest: LocationRequest
) {
    val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // trySend never suspends the callback; if the channel cannot accept the fix, that fix
            // is dropped.
            trySend(location)
        }
    }
    manager.requestLocationUpdates(
        locationProvider,
        locationRequest.fastestInterval, locationRequest.smallestDisplacement, listener
    )
    // This suspends until the collector cancels or the channel closes.
    awaitClose {
        manager.removeUpdates(listener)
    }
}
