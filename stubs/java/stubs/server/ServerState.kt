// Part of the backend stand-in: its in-memory state (objects by class simple name, as Realm syncs them), seeded from stubs/data/seed.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.mongodb.kbson.BsonObjectId
import java.time.Instant

class ServerState(seed: JsonObject) {
    /** Objects by class simple name; every change goes through [update] so sync clients see it. */
    private val collections = LinkedHashMap<String, MutableList<JsonObject>>()
    /** Other seeded data (venues, ...) by key; seed keys that start with a lower-case letter. */
    val data = JsonObject()

    @Volatile
    var version = 1L
        private set

    init {
        for ((key, value) in seed.entrySet()) {
            if (key.first().isUpperCase()) collections[key] = value.asJsonArray.map { it.asJsonObject }.toMutableList()
            else data.add(key, value)
        }
    }

    /** Snapshot of the objects of [className]. */
    fun objects(className: String): List<JsonObject> = synchronized(this) {
        collections[className].orEmpty().map { it.deepCopy() }
    }

    fun find(className: String, id: String): JsonObject? = objects(className).firstOrNull { it["_id"]?.asString == id }

    /**
     * Runs [change] on the live objects of [className] and publishes the result to sync clients (unless [publish] is
     * false: objects no client syncs, such as the analytics events, wake no sync download).
     */
    fun <T> update(className: String, publish: Boolean = true, change: (MutableList<JsonObject>) -> T): T = synchronized(this) {
        change(collections.getOrPut(className) { ArrayList() }).also { if (publish) version++ }
    }

    /** Replaces (by _id) or adds [obj]. */
    fun put(className: String, obj: JsonObject) = update(className) { list ->
        list.removeAll { it["_id"]?.asString == obj["_id"]?.asString }
        list.add(obj)
    }

    /** The objects a user may see: those owned by someone else are left out. */
    fun visibleTo(userId: String, className: String): JsonArray = JsonArray().apply {
        objects(className).filter { obj ->
            val owner = OWNER_FIELDS.firstNotNullOfOrNull { obj[it]?.takeIf { v -> !v.isJsonNull }?.asString }
            owner == null || owner == userId
        }.filter { className != "User" || it["_id"]?.asString == userId }.forEach { add(it) }
    }

    companion object {
        val OWNER_FIELDS = listOf("realmUserId", "userId", "ownerId", "owner_id")

        fun newId(): String = BsonObjectId().toHexString()
        fun now(): String = Instant.now().toString()
    }
}
