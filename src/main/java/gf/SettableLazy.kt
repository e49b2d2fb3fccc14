package gf

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A settable property that takes its value from [initializer] on the first read made before any
 * write.
 */
class SettableLazy<T>(private val initializer: () -> T) : ReadWriteProperty<Any?, T> {

    private var initialized = false
    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!initialized) setValue(thisRef, property, initializer())
        return value as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
        initialized = true
    }
}
