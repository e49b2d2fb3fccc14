/*
 * Holds a venue's position and geofence radius and carries them across a Parcel. writeToParcel
 * writes latitude, longitude and radius, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back in that same order.
 */
package com.pririto.sdk.engine.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A venue's centre and the radius (metres) of its geofence.
 */
public class Coordinates implements Parcelable {
    public double latitude;
    public double longitude;
    public float radius;

    public Coordinates(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /**
     * Reads must mirror writeToParcel exactly: two doubles, then a float; swapping latitude and
     * longitude would raise no error, only swap the values.
     */
    protected Coordinates(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
    }

    public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
        @Override
        public Coordinates createFromParcel(Parcel in) {
            return new Coordinates(in);
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
    }

    @Override
    public String toString() {
        return "Coordinates{latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius + "}";
    }
}
