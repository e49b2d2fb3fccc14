/*
 * Wraps a mutable map and hands every map operation, equality, hashing and text form to it.
 * getWithDefault adds a lookup that falls back to the provider for absent keys and never stores
 * the provider's result.
 */
package app.maps

class DefaultMutableMap<K, V>(
        // Backing map which can be mutated
        override val map: MutableMap<K, V>,
        val defaultProvider: (K) -> V
) :
        BackedReadOnlyMap<K, V>, MutableMap<K, V> by map {

    override fun equals(other: Any?): Boolean = map.equals(other)

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()

    override fun getWithDefault(key: K): V {
        val base: V? = map[key]

        @Suppress("UNCHECKED_CAST")
        return when {
            // The containsKey check stops a key stored with a null value from falling through to
            // the provider.
            base != null || key in map ->
                base as V
            else ->
                defaultProvider(key)
        }
    }
}
