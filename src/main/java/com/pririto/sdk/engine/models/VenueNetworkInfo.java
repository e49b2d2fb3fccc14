/*
 * Holds a versioned list of venue networks and converts it into PriritoVenue objects by mapping
 * each entry's default network to wifi or cellular credentials. getPriritoVenueList walks
 * venueNetworks once and reads each entry's default network, so the list must be filled before it
 * is called.
 */
package com.pririto.sdk.engine.models;

import com.pririto.sdk.api.models.PriritoVenue;

import java.util.ArrayList;
import java.util.List;

public class VenueNetworkInfo {
    public List<VenueNetwork> venueNetworks;
    public int version;

    public VenueNetworkInfo(List<VenueNetwork> venueNetworks, int version) {
        this.venueNetworks = venueNetworks;
        this.version = version;
    }

    public VenueNetworkInfo(String json) {
        this.venueNetworks = null;
        this.version = 0;
    }

    /**
     * Converts the venue networks into a list of PriritoVenue
     *
     * @return List of PririToVenue
     */
    public List<PriritoVenue> getPriritoVenueList() {
        // Builds one PriritoVenue per venue network, in the same order. venueNetworks and each
        // entry's network must be non-null here.
        List<PriritoVenue> priritoVenueList = new ArrayList<>();


        for(VenueNetwork venueNetwork : venueNetworks) {
            NetworkBase networkBase = venueNetwork.getNetwork().getDefaultNetwork();
            boolean autoconnect = venueNetwork.autoConnect;

            // These defaults survive when the default network is neither NetworkLocal nor
            // NetworkStream, or is null, because instanceof is false for null. Such an entry still
            // yields a PriritoVenue with null ssid, passcode, type and coordinates.
            String ssid = null;
            String passCode = null;
            String networkType = null;
            Coordinates coordinates = null;
            boolean geofenced = false;

            // Local networks pass their coordinates through, but geofenced stays false even when
            // coordinates are set.
            if(networkBase instanceof NetworkLocal ) {
                NetworkLocal networkLocal = (NetworkLocal) networkBase;
                ssid = networkLocal.ssid;
                passCode = networkLocal.password;
                networkType = "wifi";
                coordinates = venueNetwork.getCoordinates();

            } else if(networkBase instanceof NetworkStream) {
                // A stream network with coordinates gives "cellular" with geofenced true, and one
                // with null coordinates gives geofenced false. Only non-null is tested, so
                // coordinates with a zero radius still count as geofenced, unlike
                // VenueNetwork.isGeocheckRequired.
                NetworkStream networkStream= (NetworkStream) networkBase;

                ssid = networkStream.name;
                passCode = networkStream.passcode;
                networkType = "cellular";
                coordinates = venueNetwork.getCoordinates();
                if (venueNetwork.getCoordinates() != null) {
                    geofenced = true;
                }
            }

            PriritoVenue  priritoVenue = new PriritoVenue(venueNetwork.getId(), venueNetwork.getVenue(),
                    ssid, passCode, networkType, coordinates, geofenced, autoconnect, venueNetwork.recordTime);
            priritoVenueList.add(priritoVenue);
        }
        return priritoVenueList;
    }
}
