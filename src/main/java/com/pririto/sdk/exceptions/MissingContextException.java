package com.pririto.sdk.exceptions;

/**
 * Raised when the SDK is used before a context was bound with Pririto.bindContext.
 */
public class MissingContextException extends PriritoException {
    public MissingContextException() {
        super("No context bound: call Pririto.bindContext first");
    }
}
