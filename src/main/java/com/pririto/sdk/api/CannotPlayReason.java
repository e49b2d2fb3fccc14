package com.pririto.sdk.api;

/**
 * Returned by PriritoPlayer.getCannotPlayReason and carried on
 * PriritoPlayerState.cannotPlayReason.
 */
public enum CannotPlayReason {
    UNDEFINED,

    INVALID_CONNECTION_STATUS,
    INVALID_AUDIO_ENGINE_STATE,
    INVALID_AUDIO_OUTPUT_STATE,
    INVALID_AUDIO_OUTPUT_WIRELESS,

}
