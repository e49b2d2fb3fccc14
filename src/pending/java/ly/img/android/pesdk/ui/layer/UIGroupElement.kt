/*
 * Groups touchable UI elements and passes drawing, contrast changes and resizing on to them. On
 * setSize and onDirtyWorld it calls the abstract onSize with the world size so subclasses can lay
 * out their children. For touch queries it turns a screen point into a world vector and returns
 * the nearest child, but only if that child's tolerance accepts the touch.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import androidx.annotation.MainThread
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.min

/**
 * A UIElement that include other elements.
 *
 *
 *
 * For further information read UIElement.
 * @see UIElement
 */
@MainThread
abstract class UIGroupElement : TouchableUIElement() {
    companion object {
        /**
         * One counter is shared by every group. generateID returns the current value and then
         * increments it, so the first ID is 0.
         */
        private var i = 0

        @JvmStatic
        @Suppress("unused")
        fun generateID(): Int = i++
    }

    /**
     * All the element that belongs to this group
     */
    val elements = arrayListOf<TouchableUIElement>()

    init {
        // Puts the pivot at the centre of the group.
        relativePivot[0] = 0.5f
        relativePivot[1] = 0.5f
    }


    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        getTouchDistanceInPixel(vectorPos)

        // Takes the smallest child distance, so an empty group reports Float.MAX_VALUE.
        var distance = Float.MAX_VALUE
        elements.forEach {
            distance = min(distance, it.getTouchDistanceInPixel(vectorPos))
        }

        return distance
    }

    override fun isTouchInsideTolerance(vectorPos: TransformedVector): Boolean {
        // True as soon as any child can respond, and false for an empty group.
        return elements.firstOrNull {
            it.canRespondToTouchAt(vectorPos)
        } != null
    }


    override fun makeContrastTo(contrastReferanceColor: Int) {
        super.makeContrastTo(contrastReferanceColor)
        elements.forEach {
            it.makeContrastTo(contrastReferanceColor)
        }
    }

    override fun onDirtyWorld() {
        super.onDirtyWorld()
        // Lays the children out again with the new world size.
        onSize(worldWidth, worldHeight)
    }

    override fun onDraw(canvas: Canvas) {
        elements.forEach {
            it.draw(canvas)
        }
    }

    abstract fun onSize(width: Float, height: Float)

    override fun resetContrast() {
        super.resetContrast()
        elements.forEach {
            it.resetContrast()
        }
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        onSize(worldWidth, worldHeight)
    }

    fun getTouchedElement(screenPosX: Float, screenPosY: Float): TouchableUIElement? {
        // The pooled vector maps screen to world coordinates and is recycled once the lookup is
        // done.
        val worldP = obtainLocalToWorldTransformedVector()
        worldP.setDestinationPosition(screenPosX, screenPosY)
        val touchedElement = getTouchedElement(worldP)
        worldP.recycle()
        return touchedElement
    }

    fun getTouchedElement(screenPos: FloatArray): TouchableUIElement? {
        return getTouchedElement(screenPos[0], screenPos[1])
    }

    fun getTouchedElement(vectorPos: TransformedVector): TouchableUIElement? {
        // the nearest element, but only if the touch is inside its tolerance
        return elements.minByOrNull {
            // Only the nearest child is checked for tolerance. With distances 5 and 12, the
            // element at 5 is chosen, and if it rejects the touch the result is null, even if the
            // other child would accept it.
            it.getTouchDistanceInPixel(vectorPos)
        }?.takeIf { it.isTouchInsideTolerance(vectorPos) }
    }

    fun <A, B : MutableCollection<A>> A.alsoAddTo(b: B): A {
        b.add(this)
        return this
    }

    /**
     * For a map, its values are added and its keys are ignored, and the map itself is returned for
     * chaining.
     */
    fun <A : Map<*, C>, B : MutableCollection<C>, C> A.alsoAddTo(b: B): A {
        b.addAll(values)
        return this
    }

    fun <A : Collection<C>, B : MutableCollection<C>, C> A.alsoAddTo(b: B): A {
        b.addAll(this)
        return this
    }

}
