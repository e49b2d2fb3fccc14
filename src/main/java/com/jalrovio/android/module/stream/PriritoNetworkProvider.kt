package com.jalrovio.android.module.stream

import com.pririto.sdk.api.Pririto
import com.pririto.sdk.api.PriritoNetwork

internal object PriritoNetworkProvider : () -> PriritoNetwork {
    /**
     * Reads the network from the Pririto singleton on every call.
     */
    override fun invoke(): PriritoNetwork {
        return Pririto.getInstance().network
    }
}
