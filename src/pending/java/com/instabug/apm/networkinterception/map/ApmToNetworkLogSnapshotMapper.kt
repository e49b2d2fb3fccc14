/*
 * Builds a NetworkLogSnapshot that carries only the log's URL, passing null for the four other
 * constructor arguments.
 */
package com.instabug.apm.networkinterception.map

import com.instabug.apm.model.NetworkLog
import com.instabug.library.logging.listeners.networklogs.NetworkLogSnapshot
import com.instabug.library.map.Mapper

/**
 * A mapper to convert [NetworkLog] to [NetworkLogSnapshot]
 **/
internal class ApmToNetworkLogSnapshotMapper : Mapper<NetworkLog, NetworkLogSnapshot> {
    override fun map(from: NetworkLog) =
        NetworkLogSnapshot(from.getUrl(), null, null, null, null)
}
