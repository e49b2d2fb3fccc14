/*
 * Reports a missing permission and keeps the failing case in type. Its one case, PRECISE_LOCATION,
 * supplies the message passed to PriritoException.
 */
package com.pririto.sdk.exceptions;

/**
 * This exception is raised for
 * permission requirement failures.
 */
public class PermissionException extends PriritoException {
    public enum Cases {
        PRECISE_LOCATION;

        public final String message;

        /**
         * The message does not depend on the constant, so any case added here would share it.
         */
        Cases() {
            this.message = "Missing precise location permission";
        }

        public static String messageOf(Cases cases) {
            return cases.message;
        }
    }

    public Cases type;

    public PermissionException(Cases c) {
        super(Cases.messageOf(c));
        this.type = c;
    }

    public PermissionException(Cases c, Exception why) {
        super(Cases.messageOf(c), why);
        this.type = c;
    }
}
