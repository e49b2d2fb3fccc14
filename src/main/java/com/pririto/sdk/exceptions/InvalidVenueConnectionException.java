package com.pririto.sdk.exceptions;

/**
 * Raised when the requested venue is not in the venue list or has no usable connection method.
 */
public class InvalidVenueConnectionException extends ConnectionException {
    public InvalidVenueConnectionException() {
        super("Invalid venue");
    }
}
