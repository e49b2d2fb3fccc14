package com.pririto.sdk.engine.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks a venue offers. Which of them are present decides how the SDK connects.
 */
public class Network implements Parcelable {

    public enum ConnectionMethod {
        /** Streaming server over any internet connection. */
        KOI,
        /** Streaming server over a given mobile carrier. */
        KOMODO,
        /** Local Wi-Fi plus a streaming server on it. */
        KOR,
        /** Local Wi-Fi only. */
        RODEO,
        /** Nothing usable. */
        ERROR
    }

    public List<NetworkLocal> wifis = new ArrayList<>();
    public List<NetworkStream> carriers = new ArrayList<>();

    public Network(List<NetworkLocal> wifis, List<NetworkStream> carriers) {
        this.wifis = wifis;
        this.carriers = carriers;
    }

    protected Network(Parcel in) {
        in.readTypedList(wifis, NetworkLocal.CREATOR);
        in.readTypedList(carriers, NetworkStream.CREATOR);
    }

    public static final Creator<Network> CREATOR = new Creator<Network>() {
        @Override
        public Network createFromParcel(Parcel in) {
            return new Network(in);
        }

        @Override
        public Network[] newArray(int size) {
            return new Network[size];
        }
    };

    public ConnectionMethod getConnectionMethod() {
        boolean hasWifi = wifis != null && !wifis.isEmpty();
        boolean hasCarrier = carriers != null && !carriers.isEmpty();
        if (hasWifi && hasCarrier) return ConnectionMethod.KOR;
        if (hasWifi) return ConnectionMethod.RODEO;
        if (hasCarrier) {
            String carrierName = carriers.get(0).name;
            return carrierName == null || carrierName.trim().isEmpty() ? ConnectionMethod.KOI : ConnectionMethod.KOMODO;
        }
        return ConnectionMethod.ERROR;
    }

    /** The Wi-Fi network for Rodeo and KoR, the streaming server otherwise; null when there is none. */
    public NetworkBase getDefaultNetwork() {
        switch (getConnectionMethod()) {
            case KOR:
            case RODEO:
                return wifis.get(0);
            case KOI:
            case KOMODO:
                return carriers.get(0);
            default:
                return null;
        }
    }

    /** The streaming server's address, when the venue has one. */
    public String getIpAddress() {
        return carriers != null && !carriers.isEmpty() ? carriers.get(0).ipAddress : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(wifis);
        dest.writeTypedList(carriers);
    }

    @Override
    public String toString() {
        return "Network{method=" + getConnectionMethod() + ", wifis=" + wifis + ", carriers=" + carriers + "}";
    }
}
