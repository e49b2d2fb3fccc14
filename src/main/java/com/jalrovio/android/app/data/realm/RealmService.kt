/*
 * Opens a synced Realm for the current app user each time the user flow emits a new non-null user.
 * Before each open it tears down the previous realm by cancelling its collector jobs, closing it
 * and deleting its local file with retries. After opening, it subscribes to the schedule, tile and
 * banner queries and republishes the schedule results through a replaying shared flow. A manual
 * client reset fallback emits a RealmResetException on errorFlow, which callers read through
 * realmErrors.
 */
package com.jalrovio.android.app.data.realm

import app.realm.sync.SyncErrorHandler
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.exception.RealmResetException
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.TypedRealm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.exceptions.ClientResetRequiredException
import io.realm.kotlin.mongodb.subscriptions
import io.realm.kotlin.mongodb.sync.RecoverOrDiscardUnsyncedChangesStrategy
import io.realm.kotlin.mongodb.sync.SyncConfiguration
import io.realm.kotlin.mongodb.sync.SyncSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

open class RealmService(val realmApp: App, userFlow: Flow<User?>) {
    var realm: Realm? = null
        private set
    /**
     * A replay of 1 lets a collector that starts late still receive the most recent schedule list.
     */
    private val streamPublishSchedules = MutableSharedFlow<List<StreamPublishSchedule>>(1)
    /**
     * Has no replay or buffer, so an error emitted while nothing collects is dropped rather than
     * kept.
     */
    internal val errorFlow = MutableSharedFlow<Throwable>()
    /**
     * Holds the collector jobs of the currently open realm, and resetRealm cancels and empties it.
     */
    var jobs: MutableList<Job> = ArrayList()

    /**
     * Each call creates a fresh Main scope and error handler, and the fixed name "app" makes
     * deleteRealm and Realm.open act on the same file for a given user.
     */
    private fun createConfig(user: io.realm.kotlin.mongodb.User): SyncConfiguration {
        val scope =
            CoroutineScope(Dispatchers.Main) // Scope on which the error handler and client reset callbacks run
        val errorHandler = SyncErrorHandler(scope, this)
        val config = SyncConfiguration.Builder(
            user,
            setOf(
                HomeScreenTile::class,
                HomeScreenBanner::class,
                ActiveTimePeriod::class,
                MediaAsset::class,
                StreamPublishSchedule::class
            )
        )
            .errorHandler(errorHandler)
            .name("app")
            .waitForInitialRemoteData()
            .syncClientResetStrategy(object : RecoverOrDiscardUnsyncedChangesStrategy {
                override fun onBeforeReset(realm: TypedRealm) {}
                override fun onAfterRecovery(before: TypedRealm, after: MutableRealm) {}
                override fun onAfterDiscard(before: TypedRealm, after: MutableRealm) {}
                // Only this fallback reports anything; the other three callbacks are empty, so
                // recovered or discarded resets pass silently.
                override fun onManualResetFallback(
                    session: SyncSession,
                    exception: ClientResetRequiredException
                ) {
                    Timber.e(exception, "Realm Client Reset Occurred")
                    scope.launch {
                        errorFlow.emit(RealmResetException(exception))
                    }
                }
            })
            .build()
        return config
    }

    private suspend fun resetRealm() {
        // Jobs are cancelled before close so their query collectors stop reading from the realm
        // that is about to be closed.
        jobs.forEach { it.cancel() }
        jobs.clear()

        realm?.close()

        val user = realmApp.currentUser
        // Without a current user there is no config to build, so no file is deleted.
        if (user == null) {
            realm = null
            return
        }

        var success = false
        var attempts = 0
        val sleepBetweenAttempts = 100L
        val maxAttempts = 10

        // Up to 10 attempts 100 ms apart, roughly one second in total; if every attempt throws,
        // the loop ends quietly and realm is still cleared.
        while (!success && attempts < maxAttempts) {
            try {
                Realm.deleteRealm(createConfig(user))
                success = true
            } catch (error: Throwable) {
                attempts++
                delay(sleepBetweenAttempts)
            }
        }

        realm = null
    }

    /**
     * Delegates to resetRealm, so disconnecting also deletes the local realm file.
     */
    open suspend fun disconnect() {
        resetRealm()
    }

    open fun streamPublishSchedule(): Flow<List<StreamPublishSchedule>> {
        return streamPublishSchedules
    }

    open fun realmErrors(): Flow<Throwable> {
        return errorFlow
    }

    init {
        CoroutineScope(Dispatchers.IO).launch {
            // distinctUntilChanged skips a repeated user, and a null user returns early, so
            // sign-out by itself triggers no disconnect.
            userFlow.distinctUntilChanged().collect {
                if (it == null) return@collect

                disconnect()
                realmApp.currentUser?.let { user ->
                    val config = createConfig(user)

                    val realmScope = CoroutineScope(Dispatchers.IO)
                    try {
                        // Because the config calls waitForInitialRemoteData, this open waits for
                        // the first download before returning.
                        val innerRealm = Realm.open(config)
                        jobs.add(realmScope.launch {
                            innerRealm.subscriptions.update {
                                add(innerRealm.query<StreamPublishSchedule>())
                                add(innerRealm.query<HomeScreenTile>())
                                add(innerRealm.query<HomeScreenBanner>())
                            }
                            innerRealm.query<StreamPublishSchedule>().asFlow()
                                .map { results -> results.list.toList() }
                                .flowOn(Dispatchers.Default)
                                .collect(streamPublishSchedules)
                        })
                        // realm is set only after the collector job is registered, so a failed
                        // open leaves it null from the earlier disconnect.
                        realm = innerRealm
                    } catch (error: Throwable) {
                        // Opening failed; the realm stays unset
                        Timber.e(error, "Failed to open realm")
                        errorFlow.emit(error)
                    }
                }
            }
        }
    }

    /**
     * Reads the user from the given app instead of realmApp and deletes in a single attempt,
     * without closing the realm or cancelling jobs.
     */
    fun reset(app: App) {
        val user = app.currentUser
        if (user != null) {
            val config = createConfig(user)
            Realm.deleteRealm(config)
        }
    }
}
