/*
 * Keeps up to maxReuseCount instances in atomic slots: obtain empties the first occupied slot or
 * falls back to creator, and recycle stores the object in the first free slot. Before storing,
 * recycle releases whatever a Recyclable has chained on alsoRecyclable, so returning the head of a
 * chain releases the whole chain. obtainIn appends each obtained object to a RecyclerMark chain so
 * it can be released later in one call.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Pool of reusable instances, to avoid frequent allocations.
 *
 * @param creator is invoked if the pool is empty
 */
open class Recycler<T : Any?> @JvmOverloads internal constructor(maxReuseCount: Int = 80, val creator: () -> T) : StaticRecycleMethods<T> {

    private val slots = AtomicReferenceArray<T>(maxReuseCount)

    /**
     * @inheritDoc
     */
    override fun obtain(): T {
        for (index in 0 until slots.length()) {
            // getAndSet empties the slot in the same atomic step, so two threads never receive the
            // same instance; an empty slot falls through to the next index.
            return slots.getAndSet(index, null)?.also {
                if (it is Resettable) {
                    it.reset()
                }
            } ?: continue
        }

        return creator()
    }

    /**
     * Obtains an instance and registers it in the given mark for recycling.
     * @param pool mark
     * @return the obtained instance
     */
    fun obtainIn(pool: RecyclerMark?): T {
        val obj = obtain()

        if (pool != null) {
            // Bitmap and Rect cannot hold a link themselves, so each is wrapped in a fresh mark
            // that becomes the new tail; any other type throws.
            when (obj) {
                is Recyclable -> {
                    pool.last.alsoRecyclable = obj
                    pool.last = obj
                }
                is Bitmap -> pool.last.alsoRecyclable = RecyclerMark.obtain().let {
                    it.wrappedObj = obj
                    it
                }.also {
                    pool.last = it
                }
                is Rect -> pool.last.alsoRecyclable = RecyclerMark.obtain().let {
                    it.wrappedObj = obj
                    it
                }.also {
                    pool.last = it
                }
                else -> throw NotImplementedError("Obtain with pool not supported for class:${(obj ?: Unit).javaClass}")
            }
        }
        return obj
    }

    /**
     * @inheritDoc
     */
    override fun recycle(obj: T) {

        (obj as? Recyclable)?.let {
            // The link is cleared before the next item is recycled, so this object enters the pool
            // unchained while the call walks on down the chain.
            val alsoRecyclable = it.alsoRecyclable
            it.alsoRecyclable = null
            alsoRecyclable?.recycle()
            (obj as? Recyclable)?.onRecycle()
        }

        for (index in 0 until slots.length()) {
            while (true) {
                // If the compare fails but the slot has since emptied, the same index is tried
                // again; an occupied slot moves on to the next. When every slot is full, the
                // object is not kept.
                if (slots.compareAndSet(index, null, obj)) {
                    return
                } else if (slots.get(index) == null) {
                    continue
                }
                break
            }
        }
    }

    fun wastedObjectDetected(obj: T) {

    }
}
