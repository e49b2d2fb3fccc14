/*
 * Hands out android Rect instances from a shared pool of up to 80 and takes them back. Every
 * obtain overwrites the coordinates, so a reused Rect never carries values from its last user.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

/**
 * Tracks Rects and recycles them
 */
internal object RectRecycler {
    private val rectPool = Recycler(80) { Rect() }

    @JvmStatic
    fun obtain(): Rect = rectPool.obtain().apply { set(0, 0, 0, 0) }

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect = rectPool.obtain().apply { set(left, top, right, bottom) }

    @JvmStatic
    fun obtain(r: Rect): Rect = rectPool.obtain().apply { set(r) }

    @Synchronized
    @JvmStatic
    fun recycle(rect: MultiRect) {
        rect.recycle()
    }

    @Synchronized
    @JvmStatic
    fun recycle(rect: Rect) {
        rectPool.recycle(rect)
    }
}
