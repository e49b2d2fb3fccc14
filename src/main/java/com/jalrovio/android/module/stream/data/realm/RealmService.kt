/*
 * Keeps one synced local Realm named "stream" open for the signed-in app user and republishes its
 * data as shared flows. Each new value from the user flow first tears down and deletes the
 * previous local Realm; a non-null value then opens a fresh Realm, registers query subscriptions
 * and launches three collector jobs. Those jobs map schedule, current-stream and event records
 * into sorted domain lists or a listener count. Callers read the replaying flows through the
 * accessor functions, and a client reset that needs manual handling is reported on a separate
 * error flow.
 */
package com.jalrovio.android.module.stream.data.realm

import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.exception.RealmResetException
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.TypedRealm
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.exceptions.ClientResetRequiredException
import io.realm.kotlin.mongodb.exceptions.SyncException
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
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

class RealmService(
    val realmApp: App,
    userFlow: Flow<User?>
) {
    /**
     * Null until an open succeeds, and set back to null by disconnect.
     */
    var realm: Realm? = null
        private set
    /**
     * Replay of 1 lets a late collector get the latest value at once; disconnect clears it so a
     * new user never sees the previous user's data.
     */
    private val activeListenersFlow = MutableSharedFlow<Long>(
        replay = 1
    )
    private val eventsFlow = MutableSharedFlow<List<StreamEvent>>(
        replay = 1
    )
    /**
     * Has no replay, so an error emitted while nothing is collecting is lost.
     */
    private val realmErrorsFlow = MutableSharedFlow<Throwable>()
    private val streamingScheduleFlow = MutableSharedFlow<List<StreamMediaScheduleItem>>(
        replay = 1
    )
    /**
     * Holds the collector jobs for the currently open Realm; disconnect cancels and clears them
     * before the Realm closes.
     */
    var jobs: MutableList<Job> = mutableListOf()

    init {
        CoroutineScope(Dispatchers.IO).launch {
            // distinctUntilChanged skips repeated equal users. Every other change, including a
            // change to null, runs disconnect first, so signing out clears the flows.
            userFlow.distinctUntilChanged().collect { user ->
                disconnect()
                if(user != null) {
                    // The Realm is opened for realmApp.currentUser, not for the emitted value. If
                    // the app has no current user, nothing is opened.
                    realmApp.currentUser?.let { user ->
                        val config = createConfig(user)
                        // Because the config waits for initial remote data, open can fail or block
                        // on the network. A failure is only logged, and realm stays null.
                        try {
                            Realm.open(config).let { realm ->
                                jobs.add(CoroutineScope(Dispatchers.Main).launch {
                                    // Subscriptions are added before the query flow starts, so the
                                    // server syncs these classes into the local Realm.
                                    realm.subscriptions.update {
                                        add(realm.query(StreamMediaSchedule::class))
                                        add(realm.query(StreamMediaContent::class))
                                    }
                                    // Records that convert to null are dropped, and the rest are
                                    // ordered by ascending startTime; for example, items starting
                                    // at 9 and 7 come out as 7, then 9.
                                    realm.query(StreamMediaSchedule::class).asFlow().mapNotNull { results ->
                                        results.list.toList().mapNotNull {
                                            it.toStreamMediaScheduleItem()
                                        }.sortedBy {
                                            it.startTime
                                        }
                                    }.flowOn(Dispatchers.Default).collect(streamingScheduleFlow)
                                })
                                jobs.add(CoroutineScope(Dispatchers.Main).launch {
                                    realm.subscriptions.update {
                                        add(realm.query(StreamMediaCurrentStream::class))
                                    }
                                    // Only the first record's activeListeners is used. With no
                                    // records or a null count, nothing is emitted and collectors
                                    // keep the previous value.
                                    realm.query(StreamMediaCurrentStream::class).asFlow().mapNotNull { results ->
                                        results.list.toList().firstOrNull()?.activeListeners
                                    }.flowOn(Dispatchers.Default).collect(activeListenersFlow)
                                })
                                jobs.add(CoroutineScope(Dispatchers.Main).launch {
                                    realm.subscriptions.update {
                                        add(realm.query(Event::class))
                                    }
                                    realm.query(Event::class).asFlow().mapNotNull { results ->
                                        results.list.toList().mapNotNull { event ->
                                            event.toStreamEvent()
                                        }.sortedBy { event ->
                                            event.startTime
                                        }
                                    }.flowOn(Dispatchers.Default).collect(eventsFlow)
                                })
                                // Assigned only after the three jobs are launched, so the jobs
                                // capture the local realm and do not read this field.
                                this@RealmService.realm = realm
                            }
                        } catch (e: Throwable) {
                            Timber.e(e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same name and schema on every call, so the deleteRealm calls target the same file
     * that Realm.open used.
     */
    private fun createConfig(user: io.realm.kotlin.mongodb.User): SyncConfiguration {
        return SyncConfiguration
            .Builder(
                user, setOf(
                    com.jalrovio.android.module.stream.data.realm.StreamMediaContent::class,
                    com.jalrovio.android.module.stream.data.realm.StreamMediaSchedule::class,
                    com.jalrovio.android.module.stream.data.realm.StreamMediaCurrentStream::class,
                    Event::class,
                    EventInfo::class,
                    BodyItem::class,
                    CtaInfo::class,
                    EventMediaAsset::class,
                    EventCategory::class,
                    ActiveTimePeriod::class
                )
            )
            .errorHandler(SyncErrorHandler)
            .name("stream")
            .waitForInitialRemoteData()
            .syncClientResetStrategy(object : RecoverOrDiscardUnsyncedChangesStrategy {
                override fun onBeforeReset(realm: TypedRealm) {
                }

                override fun onAfterRecovery(
                    before: TypedRealm,
                    after: MutableRealm
                ) {
                }

                override fun onAfterDiscard(
                    before: TypedRealm,
                    after: MutableRealm
                ) {
                }

                // Called when automatic recovery or discard cannot complete. The exception is
                // wrapped and emitted on the error flow so collectors can react.
                override fun onManualResetFallback(
                    session: SyncSession,
                    exception: ClientResetRequiredException
                ) {
                    Timber.e(exception, "Realm Client Reset Occurred")
                    CoroutineScope(Dispatchers.Main).launch {
                        realmErrorsFlow.emit(RealmResetException(exception))
                    }
                }
            }).build()
    }

    /**
     * The cast exposes only the read side, so callers cannot emit values.
     */
    fun activeListeners() = activeListenersFlow as Flow<Long>

    /**
     * The collector jobs are cancelled before the Realm is closed so that no collector reads a
     * closed Realm. The local file is then deleted, so each user starts from a fresh download.
     */
    suspend fun disconnect() {
        jobs.forEach { job -> job.cancel() }
        jobs.clear()
        streamingScheduleFlow.resetReplayCache()
        activeListenersFlow.resetReplayCache()
        eventsFlow.resetReplayCache()
        realm?.close()
        realmApp.currentUser?.let { user ->
            var attempts = 0
            var deleted = false
            // Allows up to 10 attempts with a 100 ms pause after each failure, roughly one second
            // in total. If every attempt fails, the loop ends without an error and the file stays
            // on disk.
            while(!deleted && attempts < 10) {
                try {
                    Realm.deleteRealm(createConfig(user))
                    deleted = true
                } catch (e: Throwable) {
                    // retry after a short pause
                    attempts++
                    delay(100L)
                }
            }
        }
        realm = null
    }

    fun events() = eventsFlow as Flow<List<StreamEvent>>

    fun realmErrors() = realmErrorsFlow as Flow<Throwable>

    /**
     * Deletes the "stream" file for the given app's current user. Unlike disconnect, it makes one
     * attempt with no retry, and any exception reaches the caller.
     */
    fun reset(
        app: App
    ) {
        app.currentUser?.let { user ->
            val config = createConfig(user)
            Realm.deleteRealm(config)
        }
    }

    /**
     * Sync errors are only logged here. Only the client-reset fallback reaches realmErrorsFlow.
     */
    private object SyncErrorHandler : SyncSession.ErrorHandler {
        override fun onError(session: SyncSession, error: SyncException) {
            CoroutineScope(Dispatchers.Main).launch {
                Timber.e("Stream RealmService error: $error")
            }
        }
    }

    fun streamingSchedule() = streamingScheduleFlow as Flow<List<StreamMediaScheduleItem>>
}
