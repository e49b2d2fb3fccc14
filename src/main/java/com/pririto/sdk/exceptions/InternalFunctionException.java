package com.pririto.sdk.exceptions;

/**
 * Raised when functionality reserved for verified integrations is called by an unverified one.
 */
public class InternalFunctionException extends PriritoException {
    public InternalFunctionException(String message) {
        super(message);
    }
}
