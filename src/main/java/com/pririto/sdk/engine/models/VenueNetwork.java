package com.pririto.sdk.engine.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a Venue Network object.
 * Implements the {@link Parcelable} interface for when it needs to be serialized into a Bundle.
 */
public class VenueNetwork implements Parcelable {
    public String id;
    public String venue;
    public Network network;
    public Coordinates coordinates;
    public boolean autoConnect;
    public long recordTime;

    /**
     * Creates a venue network such that a device could ultimately join the same network
     * @param id The ID of the venue
     * @param venue - The name of the venue
     * @param network - The network which details the network the device would need to join
     * @param coordinates - The geographical coordinates of the venue; may be null
     * @param autoConnect - Whether to automatically connect to this venue or not
     * @param recordTime       - The record time of the venue
     */
    public VenueNetwork(String id, String venue, Network network, Coordinates coordinates, boolean autoConnect, long recordTime) {
        this.id = id;
        this.venue = venue;
        this.network = network;
        this.coordinates = coordinates;
        this.autoConnect = autoConnect;
        this.recordTime = recordTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
     * the other misreads every field after the change.
     */
    public VenueNetwork(Parcel in) {
        id = in.readString();
        venue = in.readString();
        network = in.readParcelable(Network.class.getClassLoader());
        coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        // autoConnect travels as one byte, 1 for true and 0 for false. Any non-zero byte reads as
        // true.
        autoConnect = in.readByte() != 0;
        recordTime = in.readLong();
    }

    public static final Creator<VenueNetwork> CREATOR = new Creator<VenueNetwork>() {
        @Override
        public VenueNetwork createFromParcel(Parcel in) {
            return new VenueNetwork(in);
        }

        @Override
        public VenueNetwork[] newArray(int size) {
            return new VenueNetwork[size];
        }
    };

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getId() {
        return id;
    }

    public Network getNetwork() {
        return network;
    }

    public String getVenue() {
        return venue;
    }

    /**
     * Does this instance of VenueNetwork have enough properties to be performed a geofence check?
     * @return true if the coordinates are set with a non-zero radius, latitude and longitude, or false otherwise.
     */
    public boolean isGeocheckRequired() {
        // A zero radius, latitude or longitude counts as unset, so any one of them being 0 skips
        // the geofence check. Null coordinates skip it too.
        return this.coordinates != null
                && this.coordinates.radius != 0
                && this.coordinates.latitude != 0
                && this.coordinates.longitude != 0;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // recordTime is not part of this text.
        return "VenueNetwork{" +
                "\n\tid='" + id + '\'' +
                "\n\tvenue='" + venue + '\'' +
                "\n\tnetwork=" + network +
                "\n\tcoordinates=" + coordinates +
                "\n\tautoConnect=" + autoConnect +
                "\n}";
    }

    /**
     * Keep this order in step with the Parcel constructor: id, venue, network, coordinates,
     * autoConnect byte, recordTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(venue);
        dest.writeParcelable(network, flags);
        dest.writeParcelable(coordinates, flags);
        dest.writeByte((byte) (autoConnect ? 1 : 0));
        dest.writeLong(recordTime);
    }
}
