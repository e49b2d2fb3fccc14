package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.LiveStreamEvent as RealmLiveStreamEvent
import com.jalrovio.android.module.evdemex.data.realm.toLiveStreamEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts the stored live stream events, skipping those that cannot be converted.
 */
class LiveStreamMapCollector(
    private val collector: FlowCollector<List<LiveStreamEvent>>,
) : FlowCollector<List<RealmLiveStreamEvent>> {

    override suspend fun emit(value: List<RealmLiveStreamEvent>) {

        // Each source list yields exactly one emitted list, even an empty one when no event
        // converts.
        return collector.emit(value.mapNotNull { it.toLiveStreamEvent() })
    }
}
