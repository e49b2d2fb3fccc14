package com.pririto.sdk.exceptions;

/**
 * This exception is raised when a connection to a cellular network cannot be made.
 */
public class CellularConnectionException extends ConnectionException {
    /**
     * Each case carries the detail text passed up as the exception message.
     */
    public enum Cases {
        CELL_DISABLED("Mobile Data is OFF"),
        WRONG_CARRIER("Device's carrier does not match the required carrier for this venue");

        public final String message;

        Cases(String message) {
            this.message = message;
        }
    };
    /**
     * Lets callers tell the causes apart without parsing the message text.
     */
    public final Cases type;

    public CellularConnectionException(Cases type) {
        super(type.message);
        this.type = type;
    }

    public CellularConnectionException(Cases type, Exception why) {
        super(type.message, why);
        this.type = type;
    }
}
