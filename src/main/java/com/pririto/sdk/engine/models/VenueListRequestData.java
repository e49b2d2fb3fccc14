/*
 * Carries an id and a production flag for a venue list request, both held in public mutable
 * fields.
 */
package com.pririto.sdk.engine.models;

public class VenueListRequestData {
    public String id;
    public boolean isProduction;

    public VenueListRequestData(String id, boolean isProduction) {
        this.id = id;
        this.isProduction = isProduction;
    }
}
