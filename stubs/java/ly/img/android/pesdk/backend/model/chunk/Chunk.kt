// Stand-ins for the editor SDK's pooled-geometry interfaces and relative crop rect (served nowhere).
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs


interface Recyclable {
    var alsoRecyclable: Recyclable?
    fun recycle()
    fun onRecycle() {}
}

interface StaticRecycleMethods<T> {
    fun obtain(): T
    fun recycle(obj: T)
}

/** A crop rect relative to the image, with the image's aspect. */
class RelativeRectFast(
    @JvmField var left: Double,
    @JvmField var top: Double,
    @JvmField var right: Double,
    @JvmField var bottom: Double,
    @JvmField var sourceAspect: Double
) : Parcelable, Cloneable {
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())

    fun similar(other: Any?): Boolean = other is RelativeRectFast &&
        abs(left - other.left) < 0.0001 && abs(top - other.top) < 0.0001 &&
        abs(right - other.right) < 0.0001 && abs(bottom - other.bottom) < 0.0001

    fun set(left: Double, top: Double, right: Double, bottom: Double) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom
    }

    /** Sets this to [rect] relative to [imageRect]. */
    fun set(imageRect: android.graphics.Rect, rect: RectF) {
        val w = imageRect.width().toDouble().takeIf { it > 0 } ?: 1.0
        val h = imageRect.height().toDouble().takeIf { it > 0 } ?: 1.0
        set((rect.left - imageRect.left) / w, (rect.top - imageRect.top) / h, (rect.right - imageRect.left) / w, (rect.bottom - imageRect.top) / h)
    }

    /** [multiRect] set to this rect in the coordinates of [imageRect]. */
    fun getMultiRect(multiRect: MultiRect, imageRect: android.graphics.Rect): MultiRect {
        multiRect.set(
            (imageRect.left + left * imageRect.width()).toFloat(), (imageRect.top + top * imageRect.height()).toFloat(),
            (imageRect.left + right * imageRect.width()).toFloat(), (imageRect.top + bottom * imageRect.height()).toFloat()
        )
        return multiRect
    }

    fun similarValues(left: Double, top: Double, right: Double, bottom: Double): Boolean =
        abs(this.left - left) < 0.0001 && abs(this.top - top) < 0.0001 && abs(this.right - right) < 0.0001 && abs(this.bottom - bottom) < 0.0001

    fun width(): Double = right - left
    fun height(): Double = bottom - top
    fun centerX(): Double = (left + right) / 2
    fun centerY(): Double = (top + bottom) / 2

    fun getRectF(width: Float, height: Float): RectF =
        RectF((left * width).toFloat(), (top * height).toFloat(), (right * width).toFloat(), (bottom * height).toFloat())

    public override fun clone(): RelativeRectFast = RelativeRectFast(left, top, right, bottom, sourceAspect)

    override fun equals(other: Any?) = similar(other)
    override fun hashCode() = listOf(left, top, right, bottom).hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(left); dest.writeDouble(top); dest.writeDouble(right); dest.writeDouble(bottom); dest.writeDouble(sourceAspect)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelativeRectFast> {
            override fun createFromParcel(source: Parcel) = RelativeRectFast(source)
            override fun newArray(size: Int) = arrayOfNulls<RelativeRectFast>(size)
        }
    }
}
