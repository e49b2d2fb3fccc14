/*
 * Carries why the audio engine stopped; the message joins both enum names, e.g. "STOP:
 * AT_CAPACITY_STOP".
 */
package com.pririto.sdk.exceptions;

/**
 * Why the audio engine stopped, as kept by PriritoAudioEngine.stopWithException.
 */
public class PriritoAudioEngineException extends PriritoException {
    public enum ErrorType {
        STOP
    }

    public enum ErrorSubType {
        AT_CAPACITY_STOP
    }

    /**
     * Both enums have a single value, so any non-null pair is STOP with AT_CAPACITY_STOP.
     */
    public final ErrorType type;
    public final ErrorSubType subType;

    public PriritoAudioEngineException(ErrorType type, ErrorSubType subType) {
        super(type + ": " + subType);
        this.type = type;
        this.subType = subType;
    }
}
