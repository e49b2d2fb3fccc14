/*
 * Signals that the device lies outside a venue's geofence. Through ConnectionException, its
 * message is joined after the shared "Unable to connect: " text.
 */
package com.pririto.sdk.exceptions;

public class GeofenceException extends ConnectionException {
    public static final String DEFAULT_MESSAGE = "The device location is not within the geofence";
    public GeofenceException() {
        super(DEFAULT_MESSAGE);
    }

    public GeofenceException(String message) {
        super(message);
    }

    public GeofenceException(String message, Exception why) {
        super(message, why);
    }
}
