/*
 * Shows a drawable resource as a touchable thumb image whose pivot is chosen by its alignment. The
 * init block decodes the bitmap once, sizes the element to it and places the pivot; onDraw then
 * paints that same bitmap from the local origin. Touch distance is measured from the element's
 * local origin. The color reported as mainColor comes from a mutable companion value that all
 * instances share.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread

import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

/**
 * A arrow thumb UI Element
 */
@MainThread
class ArrowThumbUIElement(val type: THUMB_ALIGNMENT, @DrawableRes paddingThumpRes: Int)
    : TouchableUIElement() {
    /**
     * Tells the alignment of the thump
     */
    enum class THUMB_ALIGNMENT { CENTER, BOTTOM }

    /**
     * The bitmap of the arrow thumb
     */
    @JvmField
    val bitmap: Bitmap

    /**
     * Main color, see [MAIN_COLOR]
     */
    override val mainColor: Int
        get() = MAIN_COLOR

    init {
        // The bitmap is decoded first because the width and height set further down are read from
        // it.
        bitmap = BitmapFactoryUtils.decodeResource(PESDK.getAppResource(), paddingThumpRes)

        // Pivots are fractions of the size, so for a 40 by 60 bitmap CENTER puts the pivot at (20,
        // 30) and BOTTOM puts it at (20, 60).
        when (type) {
            ArrowThumbUIElement.THUMB_ALIGNMENT.CENTER -> {
                relativePivot[0] = 0.5f
                relativePivot[1] = 0.5f
            }
            ArrowThumbUIElement.THUMB_ALIGNMENT.BOTTOM -> {
                relativePivot[0] = 0.5f
                relativePivot[1] = 1.0f
            }
        }
        // The element takes the bitmap's pixel size with no dp scaling.
        width = bitmap.width.toFloat()
        height = bitmap.height.toFloat()
        touchable = true
    }

    /**
     * Distance from point to the origin of this element
     */
    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        // The touch's source point goes in as the destination under localTransformation, and the
        // matching local position is read back; the pooled vector has to be recycled before
        // returning.
        val myLocalVector = TransformedVector.obtain()
        myLocalVector.updateTransformation(localTransformation)
        myLocalVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        val dist = VectorUtils.distance(0f, 0f, myLocalVector.sourcePositionX, myLocalVector.sourcePositionY)
        myLocalVector.recycle()
        return dist
    }

    override fun onDraw(canvas: Canvas) {
        // With a null source rect the whole bitmap is drawn; the pooled rect is recycled straight
        // after.
        val rect = MultiRect.obtain(0, 0, bitmap.width, bitmap.height)
        canvas.drawBitmap(bitmap, null, rect, paint)
        rect.recycle()
    }

    companion object {
        /**
         * This is read on every mainColor access, so changing it affects every thumb at once.
         */
        @JvmField
        @ColorInt
        var MAIN_COLOR: Int = Color.WHITE
    }
}
