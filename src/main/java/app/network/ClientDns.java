/*
 * Adapts host lookup for OkHttp by asking the client's network field for every address of a host
 * name and returning them as a list.
 */
package app.network;

import com.pririto.sdk.engine.models.InternetClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

// Resolves host names through the network held by the client.
public final class ClientDns implements Dns {
    public final InternetClient client;

    public ClientDns(InternetClient client) {
        this.client = client;
    }

    @Override
    public final List lookup(String hostname) throws UnknownHostException {
        // The array from getAllByName is copied into a new ArrayList, and an UnknownHostException
        // thrown by that lookup reaches the caller unchanged.
        return new ArrayList<InetAddress>(Arrays.asList(this.client.network.getAllByName(hostname)));
    }
}
