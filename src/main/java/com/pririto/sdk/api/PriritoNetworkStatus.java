/*
 * Lists the network connection stages. Enum constants are singletons, so an exception set on one
 * is seen everywhere.
 */
package com.pririto.sdk.api;

import com.pririto.sdk.exceptions.PriritoException;

import org.jetbrains.annotations.Nullable;

public enum PriritoNetworkStatus {
    UNKNOWN,

    CONNECTING,
    CONNECTED,
    GEOCHECKING,

    DISCONNECTING,
    DISCONNECTED;

    @Nullable
    public PriritoException exception = null;

    PriritoNetworkStatus() {}
}
