// Stand-in for Realm Kotlin's extension functions (io.realm.kotlin.ext): collection factories, isValid, query.
package io.realm.kotlin.ext

import io.realm.kotlin.TypedRealm
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmDictionary
import io.realm.kotlin.types.RealmDictionaryImpl
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmListImpl
import io.realm.kotlin.types.TypedRealmObject
import java.util.Collections
import java.util.WeakHashMap

fun <T> realmListOf(vararg elements: T): RealmList<T> = RealmListImpl(elements.toMutableList())

fun <T> realmDictionaryOf(vararg elements: Pair<String, T>): RealmDictionary<T> = RealmDictionaryImpl(mutableMapOf(*elements))

/** Objects whose realm was closed or that sync removed; every other object is valid. */
internal val invalidatedObjects: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

fun BaseRealmObject.isValid(): Boolean = this !in invalidatedObjects

inline fun <reified T : TypedRealmObject> TypedRealm.query(filter: String = "TRUEPREDICATE", vararg arguments: Any?): RealmQuery<T> =
    query(T::class, filter, *arguments)
