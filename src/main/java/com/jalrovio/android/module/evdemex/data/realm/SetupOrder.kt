package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.subscriptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

// Subscribes to all orders and forwards every change as a list to the service's orders flow.
internal suspend fun setupOrder(realm: Realm, service: RealmService) {

    val query = realm.query(Order::class)

    // Subscribe before observing: under Flexible Sync a local query only sees synced orders that a
    // subscription covers.
    realm
        .subscriptions
        .update { add(query) }

    // Collection suspends for as long as the query flow keeps emitting. flowOn moves the query and
    // list copying off the caller's dispatcher.
    query
        .asFlow()
        .map { it.list.toList() }
        .flowOn(Dispatchers.Default)
        .collect(service.ordersFlow)
}
