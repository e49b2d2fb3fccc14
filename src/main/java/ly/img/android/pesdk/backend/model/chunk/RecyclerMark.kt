/*
 * Acts as head and links of a singly linked chain: add appends at the tail tracked by last, and
 * recycle releases the wrapped Rect or Bitmap, then returns the mark to its companion pool of up
 * to 10000, which recycles the next link.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

class RecyclerMark : Recyclable {

    var wrappedObj: Any? = null
    override var alsoRecyclable: Recyclable? = null
    var last: Recyclable = this

    fun <T : Recyclable> add(obj: T) = obj.also { last.alsoRecyclable = it }.also { last = it }

    fun add(obj: Rect) = obtain().apply { wrappedObj = obj }.also { last.alsoRecyclable = it }.also { last = it }.let { obj }

    fun add(obj: Bitmap) = obtain().apply { wrappedObj = obj }.also { last.alsoRecyclable = it }.also { last = it }.let { obj }

    override fun recycle() {
        wrappedObj?.let { obj ->
            when (obj) {
                is Rect -> Rect::recycle.invoke(obj)
                is Bitmap -> obj.recycle()
                else -> null
            }
        }
        wrappedObj = null
        recycle(this)
    }

    override fun onRecycle() {
        wrappedObj = null
        // Resetting last to this makes a reused mark start as an empty chain.
        last = this
    }

    companion object : Recycler<RecyclerMark>(10000, { RecyclerMark() })
}
