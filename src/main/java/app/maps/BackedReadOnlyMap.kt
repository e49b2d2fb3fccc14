/*
 * Combines mutable map access with defaulted reads over an exposed backing map.
 */
package app.maps

interface BackedReadOnlyMap<K, V> : MutableMap<K, V>, ReadOnlyMapWithDefault<K, V> {
    override val map : Map<K, V>
}
