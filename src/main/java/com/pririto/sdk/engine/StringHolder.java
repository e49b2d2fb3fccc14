package com.pririto.sdk.engine;

// Mutable holder for a single string value
public final class StringHolder {
    /**
     * Starts as null until assigned.
     */
    public String value;
}
