package com.pririto.sdk.engine.models;

import android.content.Context;
import android.net.Network;

import app.network.ClientDns;
import okhttp3.OkHttpClient;

/**
 * The HTTP client the SDK uses for its own requests once a network with internet is validated.
 */
public class InternetClient {
    public final Network network;
    public final OkHttpClient client;

    public InternetClient(Context context, Network network) {
        this.network = network;
        this.client = new OkHttpClient.Builder().dns(new ClientDns(this)).build();
    }
}
