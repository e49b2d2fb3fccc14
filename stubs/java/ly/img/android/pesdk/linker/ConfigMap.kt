// Stand-in for the editor SDK's asset map (served nowhere): assets of one type by id, in insertion order.
package ly.img.android.pesdk.linker

import ly.img.android.pesdk.backend.model.config.AbstractAsset

class ConfigMap<T : AbstractAsset>(val configType: Class<T>) : Iterable<T> {
    private val map = LinkedHashMap<String, T>()

    val size: Int get() = synchronized(map) { map.size }

    fun add(asset: T): ConfigMap<T> {
        synchronized(map) { map.putIfAbsent(asset.id, asset) }
        return this
    }

    fun addOrReplace(asset: T): ConfigMap<T> {
        synchronized(map) { map[asset.id] = asset }
        return this
    }

    operator fun get(id: String?): T? = synchronized(map) { map[id] }

    fun contains(id: String?): Boolean = synchronized(map) { map.containsKey(id) }

    fun clear(): ConfigMap<T> {
        synchronized(map) { map.clear() }
        return this
    }

    override fun iterator(): Iterator<T> = synchronized(map) { ArrayList(map.values) }.iterator()
}
