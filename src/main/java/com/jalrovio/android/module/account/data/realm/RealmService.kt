/*
 * Keeps a synced account realm open for whichever user the supplied user flow names, and
 * republishes its contents as replaying flows. Each distinct value from that flow first runs
 * disconnect, which cancels collector jobs, clears the replay caches, closes the realm and deletes
 * its local file. A non-null value with a signed-in app user then opens a fresh realm from
 * createConfig. Three Main-scope jobs subscribe to the user, accepted-agreement and agreement
 * tables, and forward query results into the flows read through user, userLegalAgreements and
 * legalAgreements. Open failures and manual client resets surface on realmErrorFlow.
 */
package com.jalrovio.android.module.account.data.realm

import errorhandling.SyncErrorHandler
import com.jalrovio.android.module.common.exception.RealmResetException
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.TypedRealm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.App
import io.realm.kotlin.mongodb.User as RealmMongoDBUser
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
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

open class RealmService(realmApp: App, userFlow: Flow<com.jalrovio.android.module.common.data.User?>) {
  var realm: Realm? = null
    private set
  /**
   * A replay of one gives late collectors the latest value; disconnect resets these caches so a
   * new user never receives the previous user's data.
   */
  private val userFlow = MutableSharedFlow<User>(replay = 1)
  private val userLegalAgreementsFlow = MutableSharedFlow<List<UserAcceptedLegalAgreement>>(replay = 1)
  private val legalAgreementsFlow = MutableSharedFlow<List<LegalAgreement>>(replay = 1)
  /**
   * With no replay, an error emitted while nothing collects realmErrors is dropped.
   */
  internal val realmErrorFlow = MutableSharedFlow<Throwable>()

  private val app: App? = realmApp
  /**
   * Collector jobs of the open realm; disconnect cancels and clears them before the next open.
   */
  var jobs: MutableList<Job> = arrayListOf()

  init {
    CoroutineScope(Dispatchers.IO).launch {
      // Inside init, userFlow names the constructor parameter, so this collects the external user
      // stream; distinctUntilChanged skips repeats of the same user.
      userFlow.distinctUntilChanged().collect { new ->
        disconnect()

        // A null user, or no signed-in app user, leaves the service disconnected with realm null.
        new?.let { user ->
          realmApp.currentUser?.let { realmMongoDBUser ->
            val configuration = createConfig(realmMongoDBUser)
            // An open failure is logged and reported on realmErrorFlow, leaving realm null and no jobs running.
            kotlin.runCatching<Realm> {
              Realm.open(configuration).also { realm ->
                with(CoroutineScope(Dispatchers.Main)) {
                  jobs.add(launch {
                    // Registers the query as a flexible sync subscription so the server syncs
                    // these objects before local results are observed.
                    realm.subscriptions.update { _ ->
                      realm.query<User>()
                        .let { add(query = it) }
                    }

                    realm.query<User>().asFlow()
                      .mapNotNull {
                        // Takes the first User in each result set; an empty set or a failed read
                        // yields null, which mapNotNull drops, so nothing is emitted.
                        kotlin
                          .runCatching { it.list.toList().firstOrNull() }
                          .onFailure { Timber.e(it) }
                          .getOrNull()
                      }
                      .flowOn(Dispatchers.Default)
                      .collect { this@RealmService.userFlow.emit(it) }
                  })

                  jobs.add(launch {
                    realm.subscriptions.update { _ ->
                      realm.query<UserAcceptedLegalAgreement>()
                        .let { add(query = it) }
                    }

                    realm.query<UserAcceptedLegalAgreement>().asFlow()
                      .mapNotNull {
                        kotlin
                          .runCatching { it.list.toList() }
                          .onFailure { Timber.e(it) }
                          .getOrNull()
                      }
                      .flowOn(Dispatchers.Default)
                      .collect { this@RealmService.userLegalAgreementsFlow.emit(it) }
                  })

                  jobs.add(launch {
                    realm.subscriptions.update { _ ->
                      realm.query<LegalAgreement>()
                        .let { add(query = it) }
                    }

                    realm.query<LegalAgreement>().asFlow()
                      .mapNotNull {
                        kotlin
                          .runCatching { it.list.toList().filter { it.required } }
                          .onFailure { Timber.e(it) }
                          .getOrNull()
                      }
                      .flowOn(Dispatchers.Default)
                      .collect { this@RealmService.legalAgreementsFlow.emit(it) }
                  })
                }

                // Set only after the three jobs are launched; if open throws, this is never
                // reached.
                this@RealmService.realm = realm
              }
            }.onFailure {
              Timber.e(it)
              realmErrorFlow.emit(it)
            }
          }
        }
      }
    }
  }

  suspend fun disconnect() {
    jobs.forEach { it.cancel() }
    jobs.clear()

    userFlow.resetReplayCache()
    userLegalAgreementsFlow.resetReplayCache()
    legalAgreementsFlow.resetReplayCache()

    realm?.close()

    app?.currentUser?.let { realmMongoDBUser ->
      // Try up to 10 times to delete the local realm, waiting 100 ms after each failure
      var deleted = false
      var attempts = 0
      // After ten failures the loop stops, having waited about one second in total, and leaves the
      // file in place.
      while (!deleted && attempts < 10) {
        try {
          Realm.deleteRealm(createConfig(realmMongoDBUser))
          deleted = true
        } catch (e: Throwable) {
          attempts++
          delay(100)
        }
      }
    }

    realm = null
  }

  private fun createConfig(user: RealmMongoDBUser): SyncConfiguration {
    val scope = CoroutineScope(Dispatchers.Main)
    // deleteRealm finds the file from this configuration, so the account name and three-class
    // schema must match between open and delete; waitForInitialRemoteData makes open wait for
    // server data.
    return SyncConfiguration.Builder(user, schema = setOf(User::class, UserAcceptedLegalAgreement::class, LegalAgreement::class))
      .errorHandler(SyncErrorHandler(scope, this))
      .name("account")
      .waitForInitialRemoteData()
      .syncClientResetStrategy(object : RecoverOrDiscardUnsyncedChangesStrategy {
        override fun onBeforeReset(realm: TypedRealm) {
        }

        override fun onAfterRecovery(before: TypedRealm, after: MutableRealm) {
        }

        override fun onAfterDiscard(before: TypedRealm, after: MutableRealm) {
        }

        // Runs when automatic recovery or discard cannot proceed; the exception is wrapped as
        // RealmResetException and emitted from the Main scope made for this configuration.
        override fun onManualResetFallback(session: SyncSession, exception: ClientResetRequiredException) {
          Timber.e(exception, "Realm Client Reset Occurred")
          scope.launch { realmErrorFlow.emit(RealmResetException(exception)) }
        }
      })
      .build()
  }

  open fun getCurrentUserId(): String? {
    return app?.currentUser?.id
  }

  open fun legalAgreements(): Flow<List<LegalAgreement>> {
    return legalAgreementsFlow
  }

  open fun realmErrors(): Flow<Throwable> {
    return realmErrorFlow
  }

  /**
   * Deletes the local account realm for the given app's current user; does nothing when nobody is
   * signed in.
   */
  fun reset(app: App) {
    app.currentUser?.let {
      Realm.deleteRealm(createConfig(it))
    }
  }

  open fun user(): Flow<User> {
    return userFlow
  }

  open fun userLegalAgreements(): Flow<List<UserAcceptedLegalAgreement>> {
    return userLegalAgreementsFlow
  }
}
