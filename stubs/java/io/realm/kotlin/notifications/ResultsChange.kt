// Stand-in for Realm Kotlin's query notifications: the results of a query, first as initial, then as updated.
package io.realm.kotlin.notifications

interface ResultsChange<T> {
    val list: List<T>
}

class InitialResults<T>(override val list: List<T>) : ResultsChange<T>

class UpdatedResults<T>(override val list: List<T>) : ResultsChange<T>
