package com.pririto.sdk.engine;

/**
 * @hide
 * A listener interface class that runs the callback onMetadataSuccess when
 * there is a successful json metadata retrieval
 */
public interface MetadataAsyncInterface {
    /**
     * Receives the metadata as a JSON string after a successful retrieval.
     */
    void onMetadataSuccess(String json);
}
