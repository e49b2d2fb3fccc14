package com.pririto.sdk.engine;

/**
 * Receives the raw metadata JSON that MetadataManager holds, each time it is sent.
 */
public interface JsonMetadataListener {
    void onJsonChanged(String json);
}
