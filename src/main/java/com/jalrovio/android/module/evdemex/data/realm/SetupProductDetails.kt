package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.subscriptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

/**
 * Subscribes to the [EvdeMexProductDetail]s and collects their mapped flow
 * into the product details flow of the [service]
 */
class SetupProductDetails(
    private val realm: Realm,
    private val service: RealmService
) {
    /**
     * The subscription is registered before the flow is built. collect suspends while the flow is
     * active, so run() returns only when it completes or is cancelled.
     */
    suspend fun run() {
        // productDetail subscription
        val productDetailQuery = realm.query<EvdeMexProductDetail>()
        // Adds the detail query to the synced subscription set.
        realm.subscriptions.update(SetupProductDetailsSubscription(productDetailQuery))

        // make details map flow
        val realmProductDetails = SetupProductDetailsFlow(productDetailQuery.asFlow())
        // flowOn moves the upstream mapping to Dispatchers.Default, while emission into
        // service.productDetailsFlow stays in the caller's context.
        realmProductDetails
            .flowOn(Dispatchers.Default)
            .collect(service.productDetailsFlow)
    }
}
