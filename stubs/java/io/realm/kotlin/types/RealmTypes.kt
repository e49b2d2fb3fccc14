// Stand-in for Realm Kotlin's object and value types (io.realm.kotlin.types): plain in-memory classes.
package io.realm.kotlin.types

import org.mongodb.kbson.BsonObjectId

interface BaseRealmObject

interface TypedRealmObject : BaseRealmObject

interface RealmObject : TypedRealmObject

interface EmbeddedRealmObject : TypedRealmObject

interface RealmList<E> : MutableList<E>

interface RealmDictionary<V> : MutableMap<String, V>

internal class RealmListImpl<E>(list: MutableList<E> = ArrayList()) : RealmList<E>, MutableList<E> by list {
    override fun toString() = toList().toString()
}

internal class RealmDictionaryImpl<V>(map: MutableMap<String, V> = LinkedHashMap()) : RealmDictionary<V>,
    MutableMap<String, V> by map {
    override fun toString() = toMap().toString()
}

class RealmAny private constructor(val type: Type, private val value: Any) {
    /**
     * Only these four kinds of value can be held here; Realm Kotlin's RealmAny also holds others
     * such as timestamps, object ids, binary data and Realm objects, each with its own Type entry.
     */
    enum class Type { INT, BOOL, STRING, DOUBLE }

    fun asString(): String = if (type == Type.STRING) value as String else throw IllegalStateException("RealmAny is $type")
    fun asLong(): Long = if (type == Type.INT) value as Long else throw IllegalStateException("RealmAny is $type")
    fun asDouble(): Double = if (type == Type.DOUBLE) value as Double else throw IllegalStateException("RealmAny is $type")
    fun asBoolean(): Boolean = if (type == Type.BOOL) value as Boolean else throw IllegalStateException("RealmAny is $type")

    override fun equals(other: Any?) = other is RealmAny && other.type == type && other.value == value
    override fun hashCode() = value.hashCode()
    override fun toString() = "RealmAny{type=$type, value=$value}"

    companion object {
        fun create(value: String) = RealmAny(Type.STRING, value)
        fun create(value: Long) = RealmAny(Type.INT, value)
        fun create(value: Double) = RealmAny(Type.DOUBLE, value)
        fun create(value: Boolean) = RealmAny(Type.BOOL, value)
    }
}

class RealmInstant private constructor(val epochSeconds: Long, val nanosecondsOfSecond: Int) : Comparable<RealmInstant> {
    override fun compareTo(other: RealmInstant) =
        compareValuesBy(this, other, { it.epochSeconds }, { it.nanosecondsOfSecond })

    override fun equals(other: Any?) = other is RealmInstant && compareTo(other) == 0
    override fun hashCode() = epochSeconds.hashCode() * 31 + nanosecondsOfSecond
    override fun toString() = "RealmInstant(epochSeconds=$epochSeconds, nanosecondsOfSecond=$nanosecondsOfSecond)"

    companion object {
        val MIN = RealmInstant(Long.MIN_VALUE, -999_999_999)
        val MAX = RealmInstant(Long.MAX_VALUE, 999_999_999)

        fun from(epochSeconds: Long, nanosecondAdjustment: Int): RealmInstant =
            RealmInstant(
                epochSeconds + Math.floorDiv(nanosecondAdjustment, 1_000_000_000),
                Math.floorMod(nanosecondAdjustment, 1_000_000_000)
            )

        fun now(): RealmInstant = System.currentTimeMillis().let { from(it / 1000, (it % 1000).toInt() * 1_000_000) }
    }
}

/** An object id; prints as its 24 hex digits. */
class ObjectId private constructor(private val bson: BsonObjectId) : Comparable<ObjectId> {
    fun toHexString(): String = bson.toHexString()
    override fun compareTo(other: ObjectId) = bson.compareTo(other.bson)
    override fun equals(other: Any?) = other is ObjectId && other.bson == bson
    override fun hashCode() = bson.hashCode()
    override fun toString() = toHexString()

    companion object {
        fun create(): ObjectId = ObjectId(BsonObjectId())
        fun from(hexString: String): ObjectId = ObjectId(BsonObjectId(hexString))
    }
}
