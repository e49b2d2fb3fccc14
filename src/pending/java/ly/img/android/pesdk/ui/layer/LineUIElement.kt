/*
 * Draws a straight line along the local x axis from 0 to width, using height as its thickness.
 * setPos places the line between two points by setting its origin, its pivot side, its length and
 * its rotation. Touch distance counts only within the line's span, widened by a tolerance for
 * short lines. The mutable color is re-applied on every draw, while mainColor keeps the value it
 * had at construction.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint

import androidx.annotation.ColorInt
import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat

import ly.img.android.PESDK
import ly.img.android.R
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

/**
 * A Line UI Element
 */
@MainThread
class LineUIElement(
        @ColorInt
        var color: Int = ResourcesCompat.getColor(PESDK.getAppResource(), R.color.imgly_sprite_handle_line_color, PESDK.getAppContext().theme),
        thicknessInDp: Float = TransformUILayer.EDGE_THICKNESS
) : TouchableUIElement() {
    /**
     * The main color
     * @see color
     */
    override val mainColor: Int = color

    /**
     * Width is the length of the line; setPos recomputes it.
     */
    @Suppress("RedundantOverride")
    override var width: Float
        get() = super.width
        /**
         * Sets the length of the line
         *
         * @see setPos
         * @see width
         */
        set(value) {
            super.width = value
        }

    /**
     * Y of this line direction
     */
    enum class ThicknessDirection { TOP, CENTER, BOTTOM }


    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        val myLocalVector = TransformedVector.obtain()
        myLocalVector.updateTransformation(localTransformation)
        myLocalVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        val tolerance = (TOUCH_TOLERANCE_IN_DP.dp - width).butMin(0f)

        val dist = if (
            -tolerance <= myLocalVector.sourcePositionX &&
            myLocalVector.sourcePositionX <= width + tolerance
        ) {
            // distance to the border of the line, zero inside its thickness
            (Math.abs(height / 2 - myLocalVector.sourcePositionY) - height / 2).butMin(0f)
        } else {
            // A point outside the span ranks behind any finite distance.
            Float.MAX_VALUE
        }
        myLocalVector.recycle()
        return dist
    }

    /**
     * The color is set again on each draw so that changes to color show up; the stroke is centered
     * on y = 0.
     */
    override fun onDraw(canvas: Canvas) {
        paint.color = color
        canvas.drawLine(0f, 0f, width, 0f, paint)
    }

    /**
     * For example, from (10, 20) to (10, 80) the width becomes 60, and the angle from VectorUtils
     * is turned by 180 degrees. The y offset and the pivot row depend on which side the thickness
     * sits.
     */
    fun setPos(startX: Float, startY: Float, endX: Float, endY: Float, type: LineUIElement.ThicknessDirection) {
        x = startX
        y = startY + when (type) {
            ThicknessDirection.TOP -> 0f
            ThicknessDirection.CENTER -> height / 2
            ThicknessDirection.BOTTOM -> height
        }
        pivotPoint[1] = when (type) {
            ThicknessDirection.TOP -> 0f
            ThicknessDirection.CENTER -> 0.5f
            ThicknessDirection.BOTTOM -> 1f
        }

        width = VectorUtils.distance(startX, startY, endX, endY)
        rotation = VectorUtils.getAngle(startX, startY, endX, endY) + 180f
    }

    /**
     * The pivot defaults to the start point; the thickness sets both the height and the stroke
     * width in pixels.
     */
    init {
        pivotPoint[0] = 0f
        pivotPoint[1] = 0f
        height = thicknessInDp.dp
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = thicknessInDp.dp
    }
}
