package com.pririto.sdk.api;

import com.pririto.sdk.api.models.PriritoVenue;

import java.util.List;

/**
 * Receives the result of PriritoNetwork.getVenueListForClient.
 */
public interface VenueListCallback {

    /**
     * Called when the list of venues is ready.
     * @param venues List of PriritoVenue objects.
     */
    void onVenueListReady(List<PriritoVenue> venues);

}
