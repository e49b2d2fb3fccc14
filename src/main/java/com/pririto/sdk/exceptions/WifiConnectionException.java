package com.pririto.sdk.exceptions;

/**
 * This exception is raised when a connection
 * to a Wi-Fi network cannot be made.
 * @see ConnectionException
 */
public class WifiConnectionException extends ConnectionException {
    public enum Cases {
        WIFI_OFF;

        public final String message;

        /**
         * WIFI_OFF is the only case, so every instance carries this message.
         */
        Cases() {
            this.message = "WiFi Service is OFF";
        }

        public static String messageOf(Cases cases) {
            return cases.message;
        }
    }

    /**
     * The case only selects the message, which is passed up to ConnectionException.
     */
    public WifiConnectionException(Cases c) {
        super(Cases.messageOf(c));
    }

    public WifiConnectionException(Cases c, Exception why) {
        super(Cases.messageOf(c), why);
    }
}
