/*
 * Computes a value on first access and caches it. Double-checked locking on a shared lock makes
 * concurrent first readers wait for a single initializer run. An initializer that throws leaves
 * the value unset, so the next read retries.
 */
package app.coroutines.support

import java.io.Serializable
import kotlin.jvm.Volatile

class SynchronizedLazy<out T>(lock: Any?, initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * Volatile so the value written inside the lock is seen by the unlocked read. The private
     * marker lets a null result still count as initialized.
     */
    @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override val value: T get():T {
        val value = cachedValue
        if (value !== UNINITIALIZED_VALUE) {
            @Suppress("UNCHECKED_CAST")
            return value as T
        }

        return synchronized(lock) {
            // Checked again under the lock, because another thread may have stored the value while
            // this one waited.
            val value_ = cachedValue
            if (value_ !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                value_ as T
            } else {
                val typedValue = initializer!!()
                cachedValue = typedValue
                // Dropped only after success, so the lambda and what it captures can be collected.
                initializer = null
                typedValue
            }
        }
    }

    override fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes as an already-initialized lazy holding the value, forcing initialization first.
     */
    private fun writeReplace(): Any = lazyOf(value)
}

private object UNINITIALIZED_VALUE
