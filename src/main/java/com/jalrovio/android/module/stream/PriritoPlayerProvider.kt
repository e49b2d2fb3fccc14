package com.jalrovio.android.module.stream

import com.pririto.sdk.api.Pririto
import com.pririto.sdk.api.PriritoPlayer

internal object PriritoPlayerProvider : () -> PriritoPlayer {
    /**
     * Reads the player from the Pririto singleton on every call.
     */
    override fun invoke(): PriritoPlayer {
        return Pririto.getInstance().player
    }
}
