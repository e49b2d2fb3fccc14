/*
 * Turns a flow of stored Realm event lists into lists of domain events, dropping entries that fail
 * conversion.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.LiveStreamEvent as RealmLiveStreamEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LiveStreamMapFlow(
    private val source: Flow<List<RealmLiveStreamEvent>>,
) : Flow<List<LiveStreamEvent>> {

    override suspend fun collect(collector: FlowCollector<List<LiveStreamEvent>>) {
        // Conversion runs once per emitted list.
        source.collect(LiveStreamMapCollector(collector))
    }
}
