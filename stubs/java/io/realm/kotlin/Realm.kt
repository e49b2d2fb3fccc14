// Stand-in for Realm Kotlin's Realm/TypedRealm/MutableRealm: an in-memory realm filled by the sync stand-in (io.realm.kotlin.mongodb).
package io.realm.kotlin

import io.realm.kotlin.ext.invalidatedObjects
import io.realm.kotlin.mongodb.exceptions.SyncException
import io.realm.kotlin.mongodb.sync.SyncConfiguration
import io.realm.kotlin.mongodb.sync.SyncSession
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.TypedRealmObject
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Collections
import java.util.WeakHashMap
import kotlin.reflect.KClass

interface TypedRealm {
    fun <T : TypedRealmObject> query(clazz: KClass<T>, filter: String = "TRUEPREDICATE", vararg arguments: Any?): RealmQuery<T>
}

interface MutableRealm : TypedRealm

class Realm private constructor(val configuration: SyncConfiguration) : TypedRealm {
    /** Bumped on every change of the local objects; query flows emit on it. */
    internal val version = MutableStateFlow(0)
    /** The flexible-sync subscriptions by name (or by query when unnamed). */
    internal val subscriptionQueries = LinkedHashMap<String, RealmQuery<*>>()
    @Volatile
    private var objects: Map<String, List<Any>> = emptyMap()
    private var serverVersion = -1L
    /** Every object this realm handed out; all of them turn invalid when it closes. */
    private val handedOut: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))
    private val session = object : SyncSession {}
    private val poller = Thread({
        var failing = false
        while (!isClosed) {
            try {
                Thread.sleep(POLL_MILLIS)
                synchronize(false)
                failing = false
            } catch (e: InterruptedException) {
                break
            } catch (e: Exception) {
                // Each run of failures is reported once, as the sync client does on a lost connection.
                if (!failing) configuration.errorHandler?.onError(session, SyncException(e.toString(), e))
                failing = true
            }
        }
    }, "realm-sync-${configuration.name}").apply { isDaemon = true }

    /** A failed download is reported to the error handler; the poller tries again. */
    internal fun trySynchronize(force: Boolean) {
        try {
            synchronize(force)
        } catch (e: Exception) {
            configuration.errorHandler?.onError(session, SyncException(e.toString(), e))
        }
    }

    @Volatile
    var isClosed = false
        private set

    override fun <T : TypedRealmObject> query(clazz: KClass<T>, filter: String, vararg arguments: Any?): RealmQuery<T> =
        RealmQuery(this, clazz, filter, arguments.toList())

    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> objectsOf(clazz: KClass<T>): List<T> = objects[clazz.simpleName].orEmpty() as List<T>

    /** Set when the subscriptions change, until a download covers them. */
    @Volatile
    private var subscriptionsChanged = false

    /** Downloads the subscribed objects that changed on the server (all of them after a subscription change). */
    @Synchronized
    internal fun synchronize(force: Boolean) {
        if (isClosed) return
        if (force) subscriptionsChanged = true
        val queries = synchronized(subscriptionQueries) { subscriptionQueries.values.toList() }
        val classes = queries.map { it.clazz.simpleName!! }.toSet()
        if (classes.isEmpty()) return
        val download = configuration.user.app.download(configuration.user, classes, if (subscriptionsChanged) -1 else serverVersion)
            ?: return
        subscriptionsChanged = false
        serverVersion = download.version
        val next = classes.associateWith { name ->
            val clazz = configuration.schema.first { it.simpleName == name }
            download.objects[name].orEmpty().map { ObjectMapper.fromJson(it, clazz.java) }
                .filter { obj -> queries.any { it.clazz.simpleName == name && it.matches(obj) } }
        }
        val kept = next.values.flatten().map { ObjectMapper.id(it) }.toSet()
        objects.values.flatten().filter { ObjectMapper.id(it) !in kept }.forEach { invalidatedObjects.add(it) }
        objects = next
        next.values.forEach { handedOut.addAll(it) }
        version.value++
    }

    fun close() {
        if (isClosed) return
        isClosed = true
        poller.interrupt()
        synchronized(openRealms) { openRealms.remove(configuration.path) }
        synchronized(handedOut) { invalidatedObjects.addAll(handedOut) }
    }

    companion object {
        private const val POLL_MILLIS = 500L
        private val openRealms = HashMap<String, Realm>()

        fun open(configuration: SyncConfiguration): Realm {
            val realm = Realm(configuration)
            synchronized(openRealms) {
                check(configuration.path !in openRealms) { "Realm ${configuration.path} is already open" }
                openRealms[configuration.path] = realm
            }
            if (configuration.waitForInitialRemoteData) realm.trySynchronize(true)
            realm.poller.start()
            return realm
        }

        fun deleteRealm(configuration: SyncConfiguration) {
            synchronized(openRealms) {
                check(configuration.path !in openRealms) { "Cannot delete ${configuration.path}: it is open" }
            }
        }
    }
}
