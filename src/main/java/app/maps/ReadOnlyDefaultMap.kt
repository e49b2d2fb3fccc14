/*
 * Read-only counterpart that hands reads, equality, hashing and text to the given map.
 * getWithDefault calls the provider only for absent keys, so a stored null comes back as null.
 */
package app.maps

class ReadOnlyDefaultMap<K, V>(
        override val map: Map<K, V>,
        val defaultProvider: (K) -> V
): ReadOnlyMapWithDefault<K, V>, Map<K, V> by map {

    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    override fun getWithDefault(key: K): V {
        val value = map[key]
        @Suppress("UNCHECKED_CAST")
        return if (value == null && key !in map) defaultProvider(key)
        else value as V
    }

}
