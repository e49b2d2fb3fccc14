// Stand-in for Realm Kotlin's flexible sync (io.realm.kotlin.mongodb.sync): configuration, subscriptions, session callbacks.
package io.realm.kotlin.mongodb.sync

import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.TypedRealm
import io.realm.kotlin.mongodb.User
import io.realm.kotlin.mongodb.exceptions.ClientResetRequiredException
import io.realm.kotlin.mongodb.exceptions.SyncException
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.BaseRealmObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

class SyncConfiguration private constructor(
    val user: User,
    val schema: Set<KClass<out BaseRealmObject>>,
    val name: String,
    val errorHandler: SyncSession.ErrorHandler?,
    val waitForInitialRemoteData: Boolean,
    val syncClientResetStrategy: SyncClientResetStrategy?
) {
    /** Realms of one user and name are one file in the real library; here one open instance. */
    val path: String get() = "${user.id}/$name"

    class Builder(private val user: User, private val schema: Set<KClass<out BaseRealmObject>>) {
        private var name = "default.realm"
        private var errorHandler: SyncSession.ErrorHandler? = null
        private var waitForInitialRemoteData = false
        private var strategy: SyncClientResetStrategy? = null

        fun name(name: String) = apply { this.name = name }
        fun errorHandler(errorHandler: SyncSession.ErrorHandler) = apply { this.errorHandler = errorHandler }
        fun waitForInitialRemoteData() = apply { waitForInitialRemoteData = true }
        fun syncClientResetStrategy(strategy: SyncClientResetStrategy) = apply { this.strategy = strategy }
        fun build() = SyncConfiguration(user, schema, name, errorHandler, waitForInitialRemoteData, strategy)
    }
}

interface SyncSession {
    fun interface ErrorHandler {
        fun onError(session: SyncSession, error: SyncException)
    }
}

interface SyncClientResetStrategy

interface RecoverOrDiscardUnsyncedChangesStrategy : SyncClientResetStrategy {
    fun onBeforeReset(realm: TypedRealm)
    fun onAfterRecovery(before: TypedRealm, after: MutableRealm)
    fun onAfterDiscard(before: TypedRealm, after: MutableRealm)
    fun onManualResetFallback(session: SyncSession, exception: ClientResetRequiredException)
}

interface ManuallyRecoverUnsyncedChangesStrategy : SyncClientResetStrategy {
    fun onClientReset(session: SyncSession, exception: ClientResetRequiredException)
}

class SubscriptionSet<T : Realm> internal constructor(private val realm: T) {
    /** Changes the subscriptions, then downloads what they now cover. */
    suspend fun update(block: MutableSubscriptionSet.(T) -> Unit): SubscriptionSet<T> {
        synchronized(realm.subscriptionQueries) { MutableSubscriptionSet(realm.subscriptionQueries).block(realm) }
        // Unlike Realm Kotlin, where update only records the new subscriptions and waiting for
        // their data takes a separate waitForSynchronization call, this stub synchronizes at once
        // before returning.
        withContext(Dispatchers.IO) { realm.trySynchronize(true) }
        return this
    }

}

class MutableSubscriptionSet internal constructor(private val queries: MutableMap<String, RealmQuery<*>>) {
    fun add(query: RealmQuery<*>, name: String? = null, updateExisting: Boolean = false) {
        val key = name ?: query.toString()
        check(name == null || updateExisting || key !in queries || queries[key].toString() == query.toString()) {
            "A subscription named '$name' already exists"
        }
        queries[key] = query
    }

    fun remove(name: String): Boolean = queries.remove(name) != null
}
