// Part of the Realm Kotlin stand-in: builds plain model objects from the sync stand-in's JSON by reflection on their fields.
package io.realm.kotlin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.realm.kotlin.ext.realmDictionaryOf
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmAny
import io.realm.kotlin.types.RealmDictionary
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmList
import org.mongodb.kbson.BsonObjectId
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.time.Instant

internal object ObjectMapper {
    fun fromJson(json: JsonObject, clazz: Class<*>): Any {
        val obj = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((name, value) in json.entrySet()) {
            val field = fieldOf(clazz, name) ?: continue
            if (value.isJsonNull && field.type.isPrimitive) continue
            field.set(obj, convert(value, field.genericType))
        }
        return obj
    }

    /** The object's `_id`, in a comparable form, or the object itself when it has none. */
    fun id(obj: Any): Any = fieldOf(obj.javaClass, "_id")?.get(obj)?.toString() ?: obj

    private fun fieldOf(clazz: Class<*>, name: String): Field? = generateSequence(clazz) { it.superclass }
        .firstNotNullOfOrNull { c -> c.declaredFields.firstOrNull { it.name == name } }?.apply { isAccessible = true }

    private fun convert(json: JsonElement, type: Type): Any? {
        if (json.isJsonNull) return null
        val raw = rawClass(type)
        return when {
            raw == String::class.java -> json.asString
            raw == Long::class.java || raw == java.lang.Long::class.java -> json.asLong
            raw == Int::class.java || raw == java.lang.Integer::class.java -> json.asInt
            raw == Double::class.java || raw == java.lang.Double::class.java -> json.asDouble
            raw == Float::class.java || raw == java.lang.Float::class.java -> json.asFloat
            raw == Boolean::class.java || raw == java.lang.Boolean::class.java -> json.asBoolean
            raw == Short::class.java || raw == java.lang.Short::class.java -> json.asShort
            raw == RealmInstant::class.java -> instant(json)
            raw == ObjectId::class.java -> ObjectId.from(json.asString)
            raw == BsonObjectId::class.java -> BsonObjectId(json.asString)
            raw == RealmAny::class.java -> json.asJsonPrimitive.let {
                when {
                    it.isBoolean -> RealmAny.create(it.asBoolean)
                    it.isString -> RealmAny.create(it.asString)
                    it.asDouble % 1.0 == 0.0 -> RealmAny.create(it.asLong)
                    else -> RealmAny.create(it.asDouble)
                }
            }
            raw == RealmList::class.java -> realmListOf<Any?>().apply {
                json.asJsonArray.forEach { add(convert(it, typeArgument(type, 0))) }
            }
            raw == RealmDictionary::class.java -> realmDictionaryOf<Any?>().apply {
                json.asJsonObject.entrySet().forEach { (k, v) -> put(k, convert(v, typeArgument(type, 0))) }
            }
            raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == json.asString }
            else -> fromJson(json.asJsonObject, raw)
        }
    }

    /** Dates are ISO-8601 strings or epoch milliseconds. */
    private fun instant(json: JsonElement): RealmInstant =
        if (json.asJsonPrimitive.isNumber) json.asLong.let { RealmInstant.from(Math.floorDiv(it, 1000L), Math.floorMod(it, 1000L).toInt() * 1_000_000) }
        else Instant.parse(json.asString).let { RealmInstant.from(it.epochSecond, it.nano) }

    private fun typeArgument(type: Type, index: Int): Type =
        (type as ParameterizedType).actualTypeArguments[index].let { if (it is WildcardType) it.upperBounds[0] else it }

    private fun rawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is WildcardType -> rawClass(type.upperBounds[0])
        else -> Any::class.java
    }
}
