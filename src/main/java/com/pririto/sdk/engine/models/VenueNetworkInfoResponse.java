/*
 * Wraps a VenueNetworkInfo payload with a success flag and a status code, which Gson reads from
 * the JSON key "status_code".
 */
package com.pririto.sdk.engine.models;

import com.google.gson.annotations.SerializedName;

public class VenueNetworkInfoResponse {
    @SerializedName("status_code")
    public int status;
    public boolean success;
    public VenueNetworkInfo response;

    public VenueNetworkInfoResponse(int status, boolean success, VenueNetworkInfo response) {
        this.status = status;
        this.success = success;
        this.response = response;
    }
}
