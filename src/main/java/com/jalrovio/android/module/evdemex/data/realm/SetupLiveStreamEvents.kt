/*
 * Subscribes the realm to every LiveStreamEvent. Each result set is then pushed as a plain list
 * into the service's liveStreamEventsFlow, and the call suspends for as long as the query flow
 * runs.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.subscriptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal suspend fun setupLiveStreamEvents(realm: Realm, service: RealmService) {
    val subscriptions = realm.subscriptions
    val query = realm.query<LiveStreamEvent>()
    subscriptions.update {
        add(query)
    }

    // Because of flowOn, the query flow and the copy into a list run on Dispatchers.Default before
    // the lists reach the collector.
    query
        .asFlow()
        .map { it.list.toList() }
        .flowOn(Dispatchers.Default)
        .collect(service.liveStreamEventsFlow)
}
