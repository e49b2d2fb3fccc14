// Stand-ins for the editor SDK's worker helpers (served nowhere): a lazily created, destroyable
// single instance, a thread running one loop until told to stop, and a settable lazy value.
package ly.img.android.pesdk.utils

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/** One instance made by [creator] on first use; [destroy] ends it and the next use makes a new one. */
class SingletonReference<T : Any>(private val destroy: (T) -> Unit = {}, private val creator: () -> T) {
    private val lock = ReentrantReadWriteLock()
    private var instance: T? = null

    val readLock: ReentrantReadWriteLock.ReadLock get() = lock.readLock()

    val value: T get() = lock.read { instance } ?: create()

    val ifExists: T? get() = lock.read { instance }

    fun exists() = ifExists != null

    fun create(): T = lock.write { instance ?: creator().also { instance = it } }

    fun acquireAndGenerate(): T = create()

    /** Takes the instance away and ends it with [block]. */
    fun destroy(block: (T) -> Unit) {
        lock.write { instance.also { instance = null } }?.let(block)
    }

    fun forceDestroy() = destroy(destroy)
}

interface TerminableLoop {
    var isAlive: Boolean
}

/** Runs [loop] once on its own thread; the loop runs while [isAlive] stays true. */
class TerminableThread(name: String, private val loop: (TerminableLoop) -> Unit) : TerminableLoop {
    @Volatile
    override var isAlive = true

    private val thread = Thread({ loop(this) }, name)

    fun start() = thread.start()

    /** Waits for the loop to end by itself; with [interrupt] it is told to stop first. */
    fun terminateSync(interrupt: Boolean) {
        if (interrupt) {
            isAlive = false
            thread.interrupt()
        }
        if (Thread.currentThread() !== thread && thread.state != Thread.State.NEW) thread.join()
    }

    /** The loops here sleep a millisecond at a time, so there is nothing to wake. */
    fun awakeIfSleeping() {}
}

/** A lazily made value that may be replaced. */
class LazyInitValue<T>(private val initializer: () -> T) {
    private var initialized = false
    private var current: T? = null

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
            if (!initialized) value = initializer()
            return current as T
        }
        set(value) {
            current = value
            initialized = true
        }
}

fun <T> lazyInit(initializer: () -> T) = LazyInitValue(initializer)
