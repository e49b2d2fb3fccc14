/*
 * Holds the venue network list and fetches it from the server over HTTP. fetchVenueList runs a
 * VenueListTask on a new thread. postVenueListRequest posts a JSON body to the venue list URL and
 * returns the response text, and getVenueNetworks reads the current info under lock.
 */
package com.pririto.sdk.engine;

import android.util.Log;

import com.pririto.sdk.api.VenueListCallback;
import com.pririto.sdk.engine.models.VenueListRequestData;
import com.pririto.sdk.engine.models.VenueNetwork;
import com.pririto.sdk.engine.models.VenueNetworkInfo;
import com.pririto.sdk.exceptions.MissingContextException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class VenueNetworkManager {
    public VenueNetworkInfo pendingVenueInfo;
    public VenueNetworkInfo venueNetworkInfo;
    /**
     * Guards reads of venueNetworkInfo; getVenueNetworks synchronizes on it.
     */
    public final Object lock = new Object();

    public VenueNetworkManager() {
        pendingVenueInfo = null;
        venueNetworkInfo = null;
    }

    public final List<VenueNetwork> getVenueNetworks() {
        synchronized (lock) {
            // Returns the info's own list when present, and a new empty list when no info has
            // arrived.
            if (venueNetworkInfo != null) {
                return venueNetworkInfo.venueNetworks;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public final void fetchVenueList(@NotNull VenueListRequestData requestData, @Nullable VenueListCallback callback) {
        // Each call starts its own thread and returns at once; the callback may be null.
        VenueListTask venueListTask = new VenueListTask(this, requestData, callback);
        (new Thread(venueListTask)).start();
    }

    /**
     * Returns the response body, or an empty string when no internet client exists, the context is
     * missing, the call throws IOException or the body is empty.
     */
    @NotNull
    public static String postVenueListRequest(@NotNull String jsonBody) {
        if (InternetNetworkManager.getInstance().internetClient != null && InternetNetworkManager.getInstance().internetClient != null) {
            OkHttpClient client = InternetNetworkManager.getInstance().internetClient.client;
            MediaType PRIRITO_JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonBody, PRIRITO_JSON_MEDIA_TYPE);
            String venueListUrl;
            try {
                venueListUrl = PriritoInternal.getContext().getString(com.jalrovio.android.app.R.string.venue_list_url);
            } catch (MissingContextException e) {
                return "";
            }
            Request request = (new Request.Builder()).url(venueListUrl).post(requestBody).build();
            try {
                // execute() blocks until the server responds, so this must run off the main
                // thread.
                Response response = client.newCall(request).execute();
                String jsonResponse = response.body().string();
                if (!jsonResponse.isEmpty()) {
                    return jsonResponse;
                }
            } catch (IOException e) {
                Log.w("VenueNetworkManager", "Unable to fetch venue list from the server", e);
                e.printStackTrace();
            }
        }

        return "";
    }
}
