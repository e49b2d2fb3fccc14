/*
 * Runs one venue-list request under the manager's lock. It builds a small JSON body from the
 * request's id and environment flag, posts it and parses the reply with Gson. The result is kept
 * only if the reply reports success and holds at least one venue network. A kept result is stored
 * on the manager, in a field chosen by the environment flag. Holding manager.lock for the whole
 * run makes tasks that share a manager run one at a time.
 */
package com.pririto.sdk.engine;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pririto.sdk.api.VenueListCallback;
import com.pririto.sdk.engine.models.VenueListRequestData;
import com.pririto.sdk.engine.models.VenueNetworkInfo;
import com.pririto.sdk.engine.models.VenueNetworkInfoResponse;

import java.util.ArrayList;

/**
 * Fetches the venue network list and reports it to the callback, if one is given, using an empty
 * list when the response is unusable.
 */
public final class VenueListTask implements Runnable {
    public final VenueNetworkManager manager;
    public final VenueListRequestData request;
    public final VenueListCallback callback;

    public VenueListTask(VenueNetworkManager manager, VenueListRequestData request, VenueListCallback callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The lock is held across the network post too, so a second task on the same manager waits
        // until this one has posted, parsed and stored.
        synchronized (manager.lock) {
            String idJson = String.format("\"id\":\"%s\"", request.id);
            String envJson = request.isProduction ? "\"env\":\"production\"" : "\"env\":\"development\"";
            // For id abc on a production request, data becomes {"id":"abc", "env":"production"}.
            String data = String.format("{%s, %s}", idJson, envJson);

            String rawJson = VenueNetworkManager.postVenueListRequest(data);
            Log.v(VenueNetworkManager.class.getSimpleName(), "Got raw venue network json list: " + rawJson);
            Log.v(VenueNetworkManager.class.getSimpleName(), "Parsing venue network info json response");
            // This stays null when parsing throws. Gson also returns null for a null or empty
            // body, and the null check below covers both cases.
            VenueNetworkInfoResponse venueNetworkInfoResponse = null;
            try {
                venueNetworkInfoResponse = new Gson().fromJson(rawJson, VenueNetworkInfoResponse.class);
            } catch (JsonParseException e) {
                Log.w(VenueNetworkManager.class.getSimpleName(), "Could not parse venue network info json response", e);
            }

            VenueNetworkInfo venueNetworkInfo = null;

            if (venueNetworkInfoResponse != null && venueNetworkInfoResponse.success) {
                final VenueNetworkInfo response = venueNetworkInfoResponse.response;

                // A missing or empty venueNetworks list counts as unusable, just like an
                // unsuccessful reply.
                if (response != null && response.venueNetworks != null && !response.venueNetworks.isEmpty()) {
                    venueNetworkInfo = venueNetworkInfoResponse.response;
                }
            }

            if (venueNetworkInfo != null) {
                // Production results go to pendingVenueInfo and leave venueNetworkInfo untouched;
                // development results replace venueNetworkInfo directly.
                if (request.isProduction) {
                    manager.pendingVenueInfo = venueNetworkInfo;
                } else {
                    manager.venueNetworkInfo = venueNetworkInfo;
                }

                if (callback != null) {
                    callback.onVenueListReady(venueNetworkInfo.getPriritoVenueList());
                }
            } else if (callback != null) {
                // On failure the stored venue info is left as it was, and the callback still gets
                // a fresh empty list, so a waiting caller is answered either way.
                callback.onVenueListReady(new ArrayList<>());
            }
        }
    }
}
