package app.maps

interface ReadOnlyMapWithDefault<K, V> : Map<K, V> {
    val map: Map<K, V>

    fun getWithDefault(key: K): V
}
