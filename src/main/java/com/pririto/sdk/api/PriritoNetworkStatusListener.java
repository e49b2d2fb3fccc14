package com.pririto.sdk.api;

import androidx.annotation.NonNull;

/**
 * Implemented by a class to receive %PriritoNetwork state change events.
 *
 * Register with %PriritoNetwork::registerPriritoNetworkStatusListener in order to recv
 */
public interface PriritoNetworkStatusListener {
    /**
     * Invoked once when network status changes.
     *
     * @param newNetworkStatus New network status object.
     */
    void onNetworkStatusChanged(@NonNull PriritoNetworkStatus newNetworkStatus);
}
