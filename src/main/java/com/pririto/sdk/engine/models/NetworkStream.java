/*
 * Holds a venue's streaming-server details and carries them across a Parcel. Network reads a blank
 * name as any internet connection (KOI) and a non-blank one as a carrier (KOMODO), and takes
 * ipAddress from its first carrier. writeToParcel and the Parcel constructor handle name,
 * passcode, ipAddress, port and pingTimeoutMs in that one order.
 */
package com.pririto.sdk.engine.models;

import android.os.Parcel;

/**
 * A venue's streaming server; name is the mobile carrier it is reached through (blank for any
 * internet connection).
 */
public class NetworkStream extends NetworkBase {
    public String name;
    public String passcode;
    public String ipAddress;
    public int port;
    public int pingTimeoutMs;

    public NetworkStream(String name, String passcode, String ipAddress, int port, int pingTimeoutMs) {
        this.name = name;
        this.passcode = passcode;
        this.ipAddress = ipAddress;
        this.port = port;
        this.pingTimeoutMs = pingTimeoutMs;
    }

    /**
     * Each read must match the write at the same position; misordering the three strings would
     * swap them without any error.
     */
    protected NetworkStream(Parcel in) {
        name = in.readString();
        passcode = in.readString();
        ipAddress = in.readString();
        port = in.readInt();
        pingTimeoutMs = in.readInt();
    }

    public static final Creator<NetworkStream> CREATOR = new Creator<NetworkStream>() {
        @Override
        public NetworkStream createFromParcel(Parcel in) {
            return new NetworkStream(in);
        }

        @Override
        public NetworkStream[] newArray(int size) {
            return new NetworkStream[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(passcode);
        dest.writeString(ipAddress);
        dest.writeInt(port);
        dest.writeInt(pingTimeoutMs);
    }

    @Override
    public String toString() {
        // Shows name, address and port; passcode and pingTimeoutMs are left out.
        return "NetworkStream{name='" + name + "', ipAddress='" + ipAddress + "', port=" + port + "}";
    }
}
