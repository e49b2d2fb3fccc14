/*
 * Keeps the newest show metadata as both its raw JSON text and its Gson-parsed form in one lazily
 * created shared instance. feedNewMetadata replaces the two together, and buildPriritoShow reads
 * the parsed form to make a PriritoShow from the first show's event. A JSON listener can be
 * registered only when Pririto reports itself verified. Registering posts a MetadataJsonSender to
 * the main looper right away, and each later successful feed posts another while a listener is
 * set.
 */
package com.pririto.sdk.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.room.MetadataJsonSender;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pririto.sdk.api.Pririto;
import com.pririto.sdk.api.models.PriritoShow;
import com.pririto.sdk.engine.models.Channel;
import com.pririto.sdk.engine.models.PriritoMetadata;
import com.pririto.sdk.engine.models.Show;
import com.pririto.sdk.exceptions.InternalFunctionException;

import java.util.List;

/**
 * @hide
 * This class handles retrieving metadata from Pririto
 */
public class MetadataManager {

    static public final String EMPTY_JSON_STRING = "{}";

    static public MetadataManager instance;

    static public final Float DEFAULT_WEIGHT = 1.0f;
    static public final Float HIGH_WEIGHT = 2.0f;
    @Nullable
    public PriritoMetadata metadata = null;
    /**
     * Starts as the empty JSON object and changes only when a non-null parse succeeds.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public String metadataJson = EMPTY_JSON_STRING;

    static public MetadataManager getInstance() {
        if (instance == null) {
            instance = new MetadataManager();
        }
        return instance;
    }

    /**
     * Build a PriritoShow from the current Pririto Metadata, or null if there is none.
     */
    public final PriritoShow buildPriritoShow() {
        if (this.metadata != null) {
            Log.v("MetadataManager", "Generating PriritoShow object");

            PriritoShow.Mix[] mixs;
            // Only the first show is used, so show info must hold at least one show for get(0) to
            // succeed.
            List<Channel> channels = metadata.getShowInfo().getShows().get(0).getEvent().getChannels();

            if (channels != null) {
                int channelCount = channels.size();
                // The array has one entry per channel at the same index, so three channels give
                // three mixes.
                mixs = new PriritoShow.Mix[channelCount];

                for (int i = 0; i < channelCount; i++) {
                    Channel channel = channels.get(i);
                    mixs[i] = new PriritoShow.Mix(channel.getName(),
                            channel.getTitle(),
                            channel.getDescription(),
                            channel.getImage(),
                            channel.getActive());
                }
            } else {
                // A null channel list gives an empty array, so PriritoShow always receives an
                // array and never null.
                mixs = new PriritoShow.Mix[0];
            }

            return new PriritoShow(
                    metadata.getShowInfo().getShows().get(0).getName(),
                    metadata.getShowInfo().getShows().get(0).getVenue(),
                    metadata.getShowInfo().getShows().get(0).getEvent().getCover(),
                    mixs);
        } else {
            Log.w("MetadataManager", "Unable to generate PriritoShow object");
            return null;
        }
    }


    /**
     * Keeps the newest metadata JSON and its parsed form; a JSON listener gets it on the main
     * thread. Null or unparsable JSON keeps the previous metadata.
     */
    public void feedNewMetadata(@Nullable String json) {
        if (json == null) return;
        try {
            PriritoMetadata parsed = new Gson().fromJson(json, PriritoMetadata.class);
            // A null parse result counts as a failure, and the previous metadata and JSON stay
            // unchanged.
            if (parsed == null) return;
            // Both fields are set only after parsing succeeds, so they always describe the same
            // payload.
            metadata = parsed;
            metadataJson = json;
        } catch (JsonParseException e) {
            Log.w("MetadataManager", "Unable to parse metadata JSON", e);
            return;
        }
        // Delivery goes through the main looper's queue instead of running on the calling thread.
        if (jsonListener != null) {
            new Handler(Looper.getMainLooper()).post(new MetadataJsonSender(this, 4));
        }
    }

    @Nullable
    public PriritoMetadata getMetadata() {
        return metadata;
    }

    @Nullable
    public JsonMetadataListener jsonListener = null;

    /**
     * Register a listener that will receive callbacks with Pririto Metadata in JSON format
     */
    public void registerJsonMetadataListener(JsonMetadataListener listener) {
        try {
            // When Pririto is not verified, this returns early and any listener already registered
            // stays in place.
            if (!Pririto.getInstance().isVerified()) {
                throw new InternalFunctionException("Unable to access internal functionality");
            }
        } catch (InternalFunctionException e) {
            Log.w("MetadataManager", "Unable to access internal functionality", e);
            e.printStackTrace();
            return;
        }

        Log.v("MetadataManager", "Registering JSON Metadata Listener and sending back current version");

        this.jsonListener = listener;

        // Immediately send the current version
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // This is posted even if no metadata has been fed yet.
        mainThreadHandler.post(new MetadataJsonSender(this, 4));
    }

    /**
     * Stop a previously registered listener
     */
    @SuppressWarnings("unused")
    public void unregisterJsonMetadataListener() {
        // No verification check is made here, and clearing the listener stops feedNewMetadata from
        // posting further sends.
        jsonListener = null;
    }

}
