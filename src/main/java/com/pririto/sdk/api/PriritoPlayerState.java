/*
 * Lists the playback states. cannotPlayReason lives on the shared constant, so every holder sees
 * the same value.
 */
package com.pririto.sdk.api;

import android.annotation.SuppressLint;

import org.jetbrains.annotations.Nullable;

public enum PriritoPlayerState {
    UNINITIALIZED,

    STOPPED,
    PLAYING;

    @SuppressLint("Unused")
    @Nullable
    public CannotPlayReason cannotPlayReason = null;

    PriritoPlayerState() {}
}
