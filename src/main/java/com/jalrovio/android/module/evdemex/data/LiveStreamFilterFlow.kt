/*
 * Narrows a stream of event lists to single events carrying the given id.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LiveStreamFilterFlow(
    private val source: Flow<List<LiveStreamEvent>>,
    private val id: String,
) : Flow<LiveStreamEvent> {

    override suspend fun collect(collector: FlowCollector<LiveStreamEvent>) {
        // Lists without that id emit nothing.
        source.collect(LiveStreamFilterCollector(collector, id))
    }
}
