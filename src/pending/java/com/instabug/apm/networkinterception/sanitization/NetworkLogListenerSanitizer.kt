package com.instabug.apm.networkinterception.sanitization

import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.model.NetworkLog
import com.instabug.apm.networkinterception.map.applySnapshot
import com.instabug.apm.sanitization.Sanitizer
import com.instabug.library.logging.listeners.networklogs.NetworkLogListener
import com.instabug.library.logging.listeners.networklogs.NetworkLogSnapshot
import com.instabug.library.map.Mapper

/**
 * A class that applies runs the network request url against [NetworkLogListener]
 *
 * @param networkLogListener the [NetworkLogListener] to run the sanitization against
 * @param mapper a mapper that transforms the given [NetworkLog] to a [NetworkLogSnapshot] which then is passed to the [networkLogListener]
 **/
internal class NetworkLogListenerSanitizer(
    private val networkLogListener: NetworkLogListener,
    private val mapper: Mapper<NetworkLog, NetworkLogSnapshot>,
    private val logger: InternalLogger
) : Sanitizer<NetworkLog> {

    /**
     * Sanitizes the network request using [NetworkLogListener]
     *
     * Returns null if the listener returns no snapshot or removes the [NetworkLogSnapshot.url]
     */
    override fun sanitize(item: NetworkLog): NetworkLog? {
        val networkLogSnapshot = mapper.map(item)
        // The listener only receives the URL. Only the URL it returns is applied back to the log.
        val sanitizedNetworkLogSnapshot = networkLogListener.onNetworkLogCaptured(networkLogSnapshot)
        // If the listener returns no snapshot, the result is null, not the original log.
        return sanitizedNetworkLogSnapshot?.let { snapshot ->
            item.applySnapshot(snapshot).takeIf {
                // applySnapshot has already changed the log in place. So when the listener removes
                // the URL, an error is logged and null is returned.
                val urlIsIntact = (it.getUrl() != null)
                if (!urlIsIntact) {
                    logger.e(
                        "Removing URL property from the network request is not allowed. " +
                                "Please contact support for more information."
                    )
                }
                urlIsIntact
            }
        }
    }
}
