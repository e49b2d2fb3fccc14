package com.pririto.sdk.api;

import com.pririto.sdk.api.models.PriritoShow;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by a class to receive %PriritoShow state change events.
 *
 * Register with %PriritoPlayer::registerPriritoShowListener in order to recv
 */
public interface PriritoShowListener {
    /**
     * Invoked once when show status changes.
     *
     * @param show New Show object.
     */
    void onPriritoShowChanged(@Nullable PriritoShow show);
}
