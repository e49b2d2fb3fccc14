/*
 * Wraps a network log handler so that each log passed to saveNetworkLog is run through a sanitizer
 * before it is saved. Every other handler call goes straight to the wrapped handler through
 * delegation. If sanitization throws, the exception is logged at debug level, nothing is saved,
 * and -1 is returned instead of the wrapped handler's result.
 */
package com.instabug.apm.handler.networklog

import com.instabug.apm.logger.internal.InternalLogger
import com.instabug.apm.model.NetworkLog
import com.instabug.apm.sanitization.Sanitizer

internal class SanitizingNetworkLogHandler(
    private val handler: NetworkLogHandler,
    private val sanitizer: Sanitizer<NetworkLog>,
    private val logger: InternalLogger
): NetworkLogHandler by handler {
    override fun saveNetworkLog(networkLog: NetworkLog): Long {
        val sanitizedNetworkLog = sanitizeSafely(networkLog)
        return if (sanitizedNetworkLog != null) {
            handler.saveNetworkLog(sanitizedNetworkLog)
        } else {
            -1
        }
    }

    /**
     * Any exception thrown by the sanitizer becomes null here, so a failure never reaches the
     * caller of saveNetworkLog.
     */
    private fun sanitizeSafely(network: NetworkLog) = runCatching {
        sanitizer.sanitize(network)
    }.onFailure {
        logger.d("NetworkLog Sanitization failed with exception.", it)
    }.getOrNull()

}
