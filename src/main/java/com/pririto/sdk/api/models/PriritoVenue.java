package com.pririto.sdk.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririto.sdk.engine.models.Coordinates;

/**
 * Class used to represent details about the {@link PriritoVenue} the user is currently attempting to connect to.
 */
public class PriritoVenue implements Parcelable {

  public static final String NETWORK_TYPE_WIFI = "wifi"; //!< string equaling "wifi"
  public static final String NETWORK_TYPE_CELL = "cellular"; //!< string equaling "cellular"

  public String type; //!< type of venue (informative only)
  public String id; //!< unique identifier of the venue
  public String name; //!< name of the venue
  public String network; //!< name of Wi-Fi network used for streaming
  public String passcode; //!< passcode of Wi-Fi network used for streaming
  public Coordinates coordinates; //!< instance of {@link com.pririto.sdk.engine.models.Coordinates}
  public Boolean isGeofenced; //!< relates to whether or not geofencing will be used
  public Boolean autoConnect; //!< relates to whether or not the venue will be connected to automatically
  public long recordTime; //!< record time of the venue

  /**
   * Parcelable.
   * @param id unique identifier of the venue
   * @param name of the venue
   * @param network name of Wi-Fi network used for streaming
   * @param passcode passcode of Wi-Fi network used for streaming
   * @param type type of venue (informative only)
   * @param coordinates instance of {@link com.pririto.sdk.engine.models.Coordinates}
   * @param geofenced boolean related to whether or not geofencing will be used
   * @param autoConnect boolean related to whether or not the venue will be connected to automatically
   * @param recordTime record time of the venue
   */
  public PriritoVenue(String id,
                      String name,
                      String network,
                      String passcode,
                      String type,
                      Coordinates coordinates,
                      Boolean geofenced,
                      Boolean autoConnect,
                      long recordTime) {
    this.type = type;
    this.id = id;
    this.name = name;
    this.network = network;
    this.passcode = passcode;
    this.coordinates = coordinates;
    isGeofenced = geofenced;
    this.autoConnect = autoConnect;
    this.recordTime = recordTime;
  }

  /**
   * Parcelable.
   * @param in {@link android.os.Parcel}
   */
  public PriritoVenue(Parcel in) {
    // Read order must mirror writeToParcel exactly: five strings, coordinates, two tri-state
    // bytes, then recordTime. The constructor takes id first, but type is the first field
    // parcelled.
    type = in.readString();
    id = in.readString();
    name = in.readString();
    network = in.readString();
    passcode = in.readString();
    // The Coordinates class loader is passed so the nested Parcelable's creator can be found when
    // unparcelling.
    coordinates = in.readParcelable(Coordinates.class.getClassLoader());
    // Tri-state byte: 0 means null, 1 true, anything else false, so the nullable Boolean survives
    // the round trip.
    byte tmpIsGeofenced = in.readByte();
    isGeofenced = tmpIsGeofenced == 0 ? null : tmpIsGeofenced == 1;
    byte tmpAutoConnect = in.readByte();
    autoConnect = tmpAutoConnect == 0 ? null : tmpAutoConnect == 1;
    recordTime = in.readLong();
  }

  /**
   * Parcelable.
   */
  public static final Creator<PriritoVenue> CREATOR = new Creator<PriritoVenue>() {
    @Override
    public PriritoVenue createFromParcel(Parcel in) {
      return new PriritoVenue(in);
    }

    @Override
    public PriritoVenue[] newArray(int size) {
      return new PriritoVenue[size];
    }
  };

  /**
   * Parcelable.
   * @return int, representing the number ascribed that relates contents type. Hardcoded to an int of 0.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable.
   * @param dest {@link android.os.Parcel}
   * @param flags flags for writing
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(network);
    dest.writeString(passcode);
    // Writes the Coordinates together with its class name, which readParcelable needs to pick the
    // creator.
    dest.writeParcelable(coordinates, flags);
    // Encodes the nullable Boolean as 0 for null, 1 for true, 2 for false; the reader relies on
    // this mapping.
    dest.writeByte((byte) (isGeofenced == null ? 0 : isGeofenced ? 1 : 2));
    dest.writeByte((byte) (autoConnect == null ? 0 : autoConnect ? 1 : 2));
    // recordTime is a primitive long, so unlike the Booleans it needs no null marker.
    dest.writeLong(recordTime);
  }

  /**
   * Method for fetching type of venue (informative only).
   * @return type
   */
  public String getType() {
    return type;
  }

  /**
   * Method for fetching the unique identifier of the venue.
   * @return id
   */
  public String getId() {
    return id;
  }

  /**
   * Method for fetching name of the venue.
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Method for fetching name of Wi-Fi network used for streaming.
   * @return network
   */
  public String getNetwork() {
    return network;
  }

  /**
   * Method for fetching passcode of Wi-Fi network used for streaming.
   */
  public String getPasscode() {
    return passcode;
  }

  /**
   * Method for setting passcode of Wi-Fi.
   * @param passcode network credential
   */
  public void setPasscode(String passcode) {
    this.passcode = passcode;
  }

  /**
   * Getter for geofencing boolean.
   * @return isGeofenced
   */
  public Boolean getGeofenced() {
    return isGeofenced;
  }

  /**
   * Setter for geofencing boolean.
   * @param geofenced boolean indicating whether or not to enable venue for geofenced connection usage.
   */
  public void setGeofenced(Boolean geofenced) {
    isGeofenced = geofenced;
  }

  /**
   * Getter for the record time of {@link PriritoVenue}.
   * @return recordTime
   */
  public long getRecordTime() {
    return recordTime;
  }

  /**
   * Setter for record time.
   * @param recordTime record time of the venue
   */
  public void setRecordTime(long recordTime) {
    this.recordTime = recordTime;
  }

  /**
   * Convenience method for turning all parcelable member variables into one readable string.
   * @return string representation of all parcelable member variables.
   */
  @Override
  public String toString() {
    return "PriritoVenue{\n" +
            "\ttype='" + type + "'\n" +
            "\tid='" + id + "'\n" +
            "\tname='" + name + "'\n" +
            "\tnetwork='" + network + "'\n" +
            "\tpasscode='" + passcode + "'\n" +
            "\t" + coordinates + "'\n" +
            "\tisGeofenced='" + isGeofenced + "'\n" +
            "\tautoConnect='" + autoConnect + "'\n" +
            "\trecordTime='" + recordTime + "'\n" +
            "}";
  }
}
