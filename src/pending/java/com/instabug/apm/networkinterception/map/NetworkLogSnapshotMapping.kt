package com.instabug.apm.networkinterception.map

import com.instabug.apm.model.NetworkLog
import com.instabug.library.logging.listeners.networklogs.NetworkLogSnapshot

/**
 * Applies the given [NetworkLogSnapshot] to its original [NetworkLog]
 * */
internal fun NetworkLog.applySnapshot(snapshot: NetworkLogSnapshot): NetworkLog {
    return apply {
        // Apply the sanitized url
        setUrl(snapshot.url)
        // The log is marked sanitized whenever a snapshot is applied, even if the URL did not
        // change.
        setUrlSanitized(true)
    }
}
