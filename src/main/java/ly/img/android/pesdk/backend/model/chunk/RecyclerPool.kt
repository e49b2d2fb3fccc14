/*
 * Offers shorthand for pooled Rects and scoped release: recyclePool gives a block a fresh
 * RecyclerMark and recycles it afterwards, freeing everything attached through setRecycler or
 * obtainIn. The andRecycle and recycleAfter helpers release an object once a value is computed,
 * returning that value.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * The result is taken first and the mark recycled after, so the returned value must not rely on
 * objects attached to the mark.
 */
fun <R> recyclePool(block: (RecyclerMark) -> R): R = RecyclerMark.obtain().let { mark -> block(mark).also { mark.recycle() } }

fun <A : Recyclable> A.setRecycler(b: RecyclerMark) = apply { b.last.alsoRecyclable = this }.apply { b.last = this }

fun Bitmap.setRecycler(b: RecyclerMark) = apply { RecyclerMark.obtain().also { it.wrappedObj = this }.also { b.last.alsoRecyclable = it }.also { b.last = it } }

fun Rect.setRecycler(b: RecyclerMark) = apply { RecyclerMark.obtain().also { it.wrappedObj = this }.also { b.last.alsoRecyclable = it }.also { b.last = it } }

/**
 * Returns the receiver unchanged, so a value is produced and a helper released in one expression,
 * e.g. width andRecycle tempRect.
 */
infix fun <A> A.andRecycle(b: Rect) = apply { b.recycle() }

infix fun <A> A.andRecycle(b: Bitmap) = apply { b.recycle() }

infix fun <A> A.andRecycle(b: Recyclable) = apply { b.recycle() }

inline fun <R> Bitmap.recycleAfter(block: Bitmap.() -> R): R {
    val result = block()
    // This is the Android Bitmap.recycle, which frees the bitmap's pixel memory rather than
    // pooling it.
    recycle()
    return result
}

inline fun <R> Rect.recycleAfter(block: Rect.() -> R): R {
    val result = block()
    recycle()
    return result
}

inline fun <T : Recyclable, R> T.recycleAfter(block: T.() -> R): R {
    val result = block()
    recycle()
    return result
}

fun Rect.recycle() = RectRecycler.recycle(this)

fun RectObtain() = RectRecycler.obtain()

fun RectObtain(left: Int, top: Int, right: Int, bottom: Int) = RectRecycler.obtain(left, top, right, bottom)

fun RectObtain(r: Rect) = RectRecycler.obtain(r)
