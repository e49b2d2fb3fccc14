/*
 * Draws an L-shaped corner handle of fixed size that is stroked from a single path. The path is
 * built once with its corner at the local origin and its arms running down and right. The rotation
 * adds quarter turns based on type, so that same shape can serve all four corners. Width and
 * height always come from the companion dp values, and their setters throw. Touch distance is
 * measured from the corner point.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat

import ly.img.android.IMGLY
import ly.img.android.R
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.VectorUtils

/**
 * A Edge UI Element
 */
@MainThread
class EdgeUIElement(val type: Type) : TouchableUIElement() {
    /**
     * This path is built in init from the width and height at construction time, so later changes
     * to the size constants leave it unchanged.
     */
    @JvmField
    val path: Path = Path()
    /**
     * Tells the alignment of the edge
     */
    enum class Type {
        // Each value is mapped to a fixed quarter turn in the rotation getter.
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }


    /**
     * This reads the paint color, which init sets to EDGE_COLOR.
     */
    override val mainColor: Int
        get() = paint.color

    /**
     * The width is re-read from the companion on every call, so 14 dp becomes 14 times the display
     * density in pixels.
     */
    @Suppress("RedundantOverride")
    override var width: Float
        get() = EDGE_WIDTH_IN_DP.dp
        /**
         * Throws always [RuntimeException]
         *
         * You have to change [EDGE_WIDTH_IN_DP]
         *
         * @see width
         */
        set(value) {
            throw RuntimeException("Set width is not supported, change EdgeUIElement.EDGE_WIDTH_IN_DP instead.")
        }

    @Suppress("RedundantOverride")
    override var height: Float
        get() = EDGE_HEIGHT_IN_DP.dp
        /**
         * Throws always [RuntimeException]
         *
         * You have to change [EDGE_HEIGHT_IN_DP]
         *
         * @see height
         */
        set(value) {
            throw RuntimeException("Set height is not supported, change EdgeUIElement.EDGE_HEIGHT_IN_DP instead.")
        }

    /**
     * The type offset is added to the inherited rotation; for example, 30 with BOTTOM_RIGHT gives
     * 210.
     */
    override var rotation: Float
        get() {
            val rotation: Int = when (type) {
                Type.TOP_LEFT -> 0
                Type.TOP_RIGHT -> 90
                Type.BOTTOM_RIGHT -> 180
                Type.BOTTOM_LEFT -> 270
            }
            return super.rotation + rotation
        }
        /**
         * Ignored, the rotation is given by [type]
         *
         * @see rotation
         */
        set(value) {

        }

    /**
     * The touch point is mapped into local space and its distance to the corner at (0, 0) is
     * returned; the pooled vector is recycled.
     */
    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        val myLocalVector = TransformedVector.obtain()
        myLocalVector.updateTransformation(localTransformation)
        myLocalVector.setDestination(vectorPos.sourcePositionX, vectorPos.sourcePositionY)
        val dist = VectorUtils.distance(0f, 0f, myLocalVector.sourcePositionX, myLocalVector.sourcePositionY)
        myLocalVector.recycle()
        return dist
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    /**
     * This block runs after the path initializer above, so path already exists when it is drawn
     * into.
     */
    init {
        touchable = true
        paint.color = EDGE_COLOR
        paint.style = Paint.Style.STROKE
        // The stroke thickness is shared with the layer's EDGE_THICKNESS, converted to pixels.
        paint.strokeWidth = TransformUILayer.EDGE_THICKNESS.dp
        path.moveTo(0f, height)
        path.lineTo(0f, 0f)
        path.lineTo(width, 0f)
    }

    companion object {
        @JvmField
        var EDGE_WIDTH_IN_DP: Float = 14f
        @JvmField
        var EDGE_HEIGHT_IN_DP: Float = 14f
        /**
         * This is resolved once from app resources when the companion is first loaded.
         */
        @JvmField
        var EDGE_COLOR: Int = ResourcesCompat.getColor(IMGLY.getAppResource(), R.color.imgly_sprite_handle_thumb_color, IMGLY.getAppContext().theme)
    }
}
