/*
 * Map entry whose setValue writes changes back through the entries iterator that produced it.
 */
package app.map

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.MapEntry
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBuilderEntriesIterator

class PersistentMapEntry<K, V>(
    val iterator: PersistentHashMapBuilderEntriesIterator<K, V>,
    key: K,
    override var value: V
) : MapEntry<K, V>(key, value), MutableMap.MutableEntry<K, V> {
    /**
     * Updates this entry, passes the key and new value to iterator, and returns the value held
     * before the change.
     */
    override fun setValue(newValue: V): V {
        val oldValue = value
        value = newValue
        iterator.setValue(key, newValue)
        return oldValue
    }
}
