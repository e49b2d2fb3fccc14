/*
 * A mutable entry of an ordered persistent map builder whose stored values are LinkedValue
 * wrappers; it reads and replaces the value through the wrapper it currently holds.
 */
package app.collections.persistent

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.MapEntry
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilder
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedMap.LinkedValue

internal class MutableLinkedEntry<K, V>(
        private val map: PersistentHashMapBuilder<K, LinkedValue<V>>,
        key: K,
        private var links: LinkedValue<V>
) : MapEntry<K, V>(key, links.value), MutableMap.MutableEntry<K, V> {

    public override val value: V
        get() = links.value

    override fun setValue(newValue: V): V {
        val oldValue = links.value

        val newLinkedValue = links.withValue(newValue)
        // The new wrapper is kept both here, for later value reads, and in map, so the builder
        // sees the change.
        links = newLinkedValue
        map[key] = newLinkedValue

        return oldValue
    }
}
