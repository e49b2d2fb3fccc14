package geofence;

import com.pririto.sdk.engine.GeofenceManager;
import com.pririto.sdk.engine.PriritoNetworkInternal;
import com.pririto.sdk.exceptions.GeofenceException;

/**
 * Goes on with the connection once the device is inside the venue's geofence, and fails it with a
 * GeofenceException otherwise.
 */
public final class GeofenceCallback implements GeofenceManager.GeofenceResultCallback {
    private final PriritoNetworkInternal network;

    public GeofenceCallback(PriritoNetworkInternal network) {
        this.network = network;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            network.handleVenueNetwork(network.venueNetwork);
        } else {
            network.handleException(new GeofenceException());
        }
    }
}
