package com.pririto.sdk.exceptions;

/**
 * Base of every exception the SDK reports, to its callers or through a status object.
 */
public class PriritoException extends Exception {
    public PriritoException(String message) {
        super(message);
    }

    public PriritoException(String message, Exception why) {
        super(message, why);
    }
}
