package com.pririto.sdk.engine.models;

import android.os.Parcelable;

/**
 * A way into a venue's stream: a local Wi-Fi network or a streaming server reached over a carrier.
 */
public abstract class NetworkBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
