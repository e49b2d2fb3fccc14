package com.pririto.sdk.exceptions;

import util.MessageJoiner;

/**
 * This high level exception is raised when
 * a connection to a network could not be fulfilled.
 * @see WifiConnectionException
 * @see CellularConnectionException
 */
public class ConnectionException extends PriritoException {
    /**
     * The fixed "Unable to connect: " text is combined with details here, so subclasses pass only
     * the specific cause.
     */
    public ConnectionException(String details) {
        super(MessageJoiner.combine(
                "Unable to connect: ",
                details
        ));
    }

    public ConnectionException(String details, Exception why) {
        super(MessageJoiner.combine(
                "Unable to connect: ",
                details
        ), why);
    }
}
