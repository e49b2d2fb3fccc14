// Stand-in for Realm Kotlin's RealmQuery: the simple RQL the app writes (field == value, AND, OR) over in-memory objects.
package io.realm.kotlin.query

import io.realm.kotlin.Realm
import io.realm.kotlin.notifications.InitialResults
import io.realm.kotlin.notifications.ResultsChange
import io.realm.kotlin.notifications.UpdatedResults
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.TypedRealmObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.mongodb.kbson.BsonObjectId
import kotlin.reflect.KClass

/**
 * A class built directly here; in Realm Kotlin RealmQuery is an interface obtained from a realm's
 * query().
 */
class RealmQuery<T : TypedRealmObject>(
    internal val realm: Realm,
    val clazz: KClass<T>,
    val filter: String,
    private val arguments: List<Any?>
) {
    /** OR of ANDs of `field op value` terms. */
    private val terms: List<List<Term>> = filter.trim().split(Regex("\\s+OR\\s+|\\|\\|", RegexOption.IGNORE_CASE))
        .map { part -> part.split(Regex("\\s+AND\\s+|&&", RegexOption.IGNORE_CASE)).map { Term.parse(it.trim(), arguments) } }

    internal fun matches(obj: Any): Boolean = terms.any { all -> all.all { it.matches(obj) } }

    fun find(): List<T> = realm.objectsOf(clazz).filter { matches(it) }

    /** Emits the results at once, then again on every change that sync brings. */
    fun asFlow(): Flow<ResultsChange<T>> = flow {
        var first = true
        realm.version.collect {
            val list = find()
            emit(if (first) InitialResults(list) else UpdatedResults(list))
            first = false
        }
    }

    override fun toString() = "${clazz.simpleName}: $filter"

    private class Term(val field: String?, val op: String, val value: Any?) {
        fun matches(obj: Any): Boolean {
            if (field == null) return op == "TRUEPREDICATE"
            val actual = key(readField(obj, field))
            val expected = key(value)
            return when (op) {
                "==" -> actual == expected
                "!=" -> actual != expected
                else -> {
                    val c = compareValues(actual as Comparable<Any>?, expected as Comparable<Any>?)
                    when (op) { "<" -> c < 0; "<=" -> c <= 0; ">" -> c > 0; else -> c >= 0 }
                }
            }
        }

        companion object {
            private val comparison = Regex("([\\w.]+)\\s*(==|=|!=|<=|>=|<|>)\\s*(.+)")

            fun parse(text: String, arguments: List<Any?>): Term {
                if (text.equals("TRUEPREDICATE", true)) return Term(null, "TRUEPREDICATE", null)
                if (text.equals("FALSEPREDICATE", true)) return Term(null, "FALSEPREDICATE", null)
                val (field, op, raw) = comparison.matchEntire(text)?.destructured
                    ?: throw IllegalArgumentException("Unsupported query: $text")
                val value: Any? = when {
                    raw.startsWith("$") -> arguments[raw.drop(1).toInt()]
                    raw.startsWith("oid(") -> raw.removePrefix("oid(").removeSuffix(")").trim()
                    raw.startsWith("'") || raw.startsWith("\"") -> raw.substring(1, raw.length - 1)
                    raw == "null" -> null
                    raw == "true" || raw == "false" -> raw.toBoolean()
                    else -> raw.toDoubleOrNull() ?: throw IllegalArgumentException("Unsupported value: $raw")
                }
                return Term(field, if (op == "=") "==" else op, value)
            }

            /** Brings ids, dates and numbers to one comparable form. */
            fun key(value: Any?): Any? = when (value) {
                is ObjectId -> value.toHexString()
                is BsonObjectId -> value.toHexString()
                is RealmInstant -> value.epochSeconds * 1000.0 + value.nanosecondsOfSecond / 1e6
                is Number -> value.toDouble()
                else -> value
            }

            fun readField(obj: Any?, path: String): Any? = path.split('.').fold(obj) { current, name ->
                current ?: return null
                generateSequence<Class<*>>(current.javaClass) { it.superclass }
                    .firstNotNullOfOrNull { c -> c.declaredFields.firstOrNull { it.name == name } }
                    ?.apply { isAccessible = true }?.get(current)
            }
        }
    }
}
