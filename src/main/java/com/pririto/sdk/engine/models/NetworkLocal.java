/*
 * Holds one local Wi-Fi network's SSID and password and carries them across a Parcel.
 * writeToParcel and the Parcel constructor handle the two strings in one order, ssid then
 * password, and CREATOR builds instances through that constructor.
 */
package com.pririto.sdk.engine.models;

import android.os.Parcel;

/**
 * A venue's local Wi-Fi network.
 */
public class NetworkLocal extends NetworkBase {
    public String ssid;
    public String password;

    public NetworkLocal(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    protected NetworkLocal(Parcel in) {
        ssid = in.readString();
        password = in.readString();
    }

    public static final Creator<NetworkLocal> CREATOR = new Creator<NetworkLocal>() {
        @Override
        public NetworkLocal createFromParcel(Parcel in) {
            return new NetworkLocal(in);
        }

        @Override
        public NetworkLocal[] newArray(int size) {
            return new NetworkLocal[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(password);
    }

    @Override
    public String toString() {
        // Leaves the password out and shows only the SSID.
        return "NetworkLocal{ssid='" + ssid + "'}";
    }
}
