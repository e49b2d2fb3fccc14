/*
 * Keeps a synced Realm for the signed-in user and exposes its data as replaying shared flows.
 * Construction starts a coroutine on the IO dispatcher that hands the user flow to UserSync, and
 * the jobs started for the realm are kept in jobs. The public accessors return the internal flows
 * typed as read-only Flow. createConfig builds the sync configuration used both to open and to
 * delete the local file, and routes sync errors and client resets into the error flow. disconnect
 * tears down in order: cancel jobs, clear flows, close the realm, delete its file.
 */
package com.jalrovio.android.module.evdemex.data.realm

import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.evdemex.data.ProductInventory
import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.exceptions.ClientResetRequiredException
import io.realm.kotlin.mongodb.sync.ManuallyRecoverUnsyncedChangesStrategy
import io.realm.kotlin.mongodb.sync.SyncConfiguration
import io.realm.kotlin.mongodb.sync.SyncSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

open class RealmService(
    val realmApp: App,
    userFlow: Flow<User>,
    associateOrders: (String, String, List<String>) -> Unit,
    realmConnected: Function0<Unit>
) {
    /**
     * Null until a realm has been opened, and set back to null at the end of disconnect; only code
     * in this module can assign it.
     */
    var realm: Realm? = null
        internal set
    internal var user: User? = null
    /**
     * With replay = 1, a new collector at once receives the most recent list.
     */
    internal val productsFlow = MutableSharedFlow<List<ProductCatalog>>(replay = 1)
    internal val inventoryFlow = MutableSharedFlow<List<ProductInventory>>(replay = 1)
    internal val inventoryBundleFlow = MutableSharedFlow<List<ProductInventory>>(replay = 1)
    internal val ordersFlow = MutableSharedFlow<List<Order>>(replay = 1)
    internal val liveStreamEventsFlow = MutableSharedFlow<List<LiveStreamEvent>>(replay = 1)
    internal val productDetailsFlow = MutableSharedFlow<List<EvdeMexProductDetail>>(replay = 1)
    /**
     * Has no replay and no buffer, so an error emitted while nothing is collecting is dropped.
     */
    internal val realmErrorsFlow = MutableSharedFlow<Throwable>()

    /**
     * Every job in this list is cancelled and removed by disconnect.
     */
    val jobs: MutableList<Job> = ArrayList()

    init {
        CoroutineScope(Dispatchers.IO).launch {
            // Reopens the realm whenever the signed-in user changes, and starts its subscription
            // jobs
            UserSync(userFlow, this@RealmService, associateOrders, realmConnected)()
        }
    }

    /**
     * Cancels the running jobs, clears every flow, closes the realm and deletes its local
     * file, retrying the deletion up to 10 times.
     */
    internal suspend fun disconnect() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        // Emitting empty lists first lets active collectors clear what they show before the caches
        // are reset.
        ordersFlow.emit(emptyList())
        productsFlow.emit(emptyList())
        inventoryFlow.emit(emptyList())
        inventoryBundleFlow.emit(emptyList())
        liveStreamEventsFlow.emit(emptyList())
        productDetailsFlow.emit(emptyList())
        // Resetting the replay caches drops the empty lists just emitted, so a later collector
        // gets nothing until new data is emitted.
        ordersFlow.resetReplayCache()
        productsFlow.resetReplayCache()
        inventoryFlow.resetReplayCache()
        inventoryBundleFlow.resetReplayCache()
        liveStreamEventsFlow.resetReplayCache()
        productDetailsFlow.resetReplayCache()
        // The realm is closed before deletion, because Realm refuses to delete the file of a realm
        // that is still open.
        realm?.close()
        val currentUser = realmApp.currentUser
        if (currentUser != null) {
            var attempts = 0
            var deleted = false
            // Each failure waits 100 ms and retries; if all 10 attempts fail, the loop ends after
            // about one second, the error is not rethrown, and realm is still set to null.
            while (!deleted && attempts < 10) {
                try {
                    Realm.deleteRealm(createConfig(currentUser))
                    deleted = true
                } catch (e: Throwable) {
                    attempts++
                    delay(100L)
                }
            }
        }
        realm = null
    }

    open fun getCurrentUserId(): String? {
        return realmApp.currentUser?.id
    }

    open fun liveStreamEvents(): Flow<List<LiveStreamEvent>> {
        return liveStreamEventsFlow
    }

    open fun orders(): Flow<List<Order>> {
        return ordersFlow
    }

    open fun productDetails(): Flow<List<EvdeMexProductDetail>> {
        return productDetailsFlow
    }

    open fun productInventoryBundleFlow(): Flow<List<ProductInventory>> {
        return inventoryBundleFlow
    }

    open fun productInventoryFlow(): Flow<List<ProductInventory>> {
        return inventoryFlow
    }

    open fun products(): Flow<List<ProductCatalog>> {
        return productsFlow
    }

    open fun realmErrors(): Flow<Throwable> {
        return realmErrorsFlow
    }

    /**
     * Deletes the local file of the given app's current user without cancelling jobs or clearing
     * flows; does nothing when no user is signed in.
     */
    fun reset(app: App) {
        app.currentUser?.let {
            val config = createConfig(it)
            Realm.deleteRealm(config)
        }
    }

    /**
     * Because the name is fixed, each call for the same user points at the same local file, which
     * is what lets disconnect and reset delete it by rebuilding the configuration.
     */
    internal fun createConfig(
        user: io.realm.kotlin.mongodb.User
    ): SyncConfiguration {
        // The sync callbacks cannot suspend, so they launch their emissions on this
        // Main-dispatcher scope.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        return SyncConfiguration.Builder(
            user,
            setOf(
                ScheduleInventory::class,
                ScheduleInventoryBundle::class,
                ProductCatalog::class,
                TagGroup::class,
                Tag::class,
                ProductOffer::class,
                ProductMediaAsset::class,
                ProductPrice::class,
                ProductSKU::class,
                Order::class,
                OrderItem::class,
                ExtendedMetadata::class,
                EvdeMexExtendedMetadata::class,
                PlaylistData::class,
                PaymentDetails::class,
                PaymentMethod::class,
                BillingInfo::class,
                BillingAddress::class,
                ItemPrice::class,
                OrderPromotion::class,
                LegalAgreement::class,
                SocialNetwork::class,
                LiveStreamEvent::class,
                Upsell::class,
                EvdeMexProductDetail::class,
                AirTimeDetails::class,
                ConfirmationAlert::class,
                ProductTargetDetails::class,
                Header::class,
                FallbackTargetDetails::class,
                ShareDetails::class,
                Refund::class
            )
        )
            .errorHandler { _, error ->
                coroutineScope.launch { realmErrorsFlow.emit(error) }
            }
            .name("evdemex")
            .waitForInitialRemoteData()
            .syncClientResetStrategy(object : ManuallyRecoverUnsyncedChangesStrategy {
                // Unsynced changes are not recovered here; the exception is only forwarded to the
                // error flow.
                override fun onClientReset(session: SyncSession, exception: ClientResetRequiredException) {
                    coroutineScope.launch { realmErrorsFlow.emit(exception) }
                }
            })
            .build()
    }
}
