package ly.img.android.pesdk.ui.layer

import androidx.annotation.MainThread

/**
 * A adjustable Bounding Box UI Element
 */
@MainThread
class AdjustableBoundingBoxUIElement : BoundingBoxUIElement() {
    /**
     * The multiple grab line UI Elements. Thy are manged by [onSize]
     */
    val adjusterLines: List<LineUIElement> = createSeveral<LineUIElement>(2) {
        LineUIElement(EdgeUIElement.EDGE_COLOR, LINE_THICKNESS_IN_DP * 2f).apply {
            width = LINE_LENGTH_IN_DP.dp
            touchable = true
            visible = true

            // The pivot of the bounding box itself is set here, not the one of the line
            this@AdjustableBoundingBoxUIElement.relativePivot[0] = 0.5f
            this@AdjustableBoundingBoxUIElement.relativePivot[1] = 0.5f
            rotation = 90f
        }
    }.alsoAddTo(elements)

    init {
        // Raises the inherited minimum height by one grab-line length, so the lines fit along the
        // sides. With the default that is 28dp on top of the base minimum.
        minHeight = LINE_LENGTH_IN_DP.dp + minHeight
        // Both lines share one ID, so a touch on either one is reported as the same element.
        adjusterLines[0].id = ELEMENT_ADJUST
        adjusterLines[1].id = ELEMENT_ADJUST
    }

    override fun onSize(width: Float, height: Float) {
        super.onSize(width, height)
        adjusterLines[0].apply {
            x = LINE_THICKNESS_IN_DP / 2f
            // The lines are turned 90°, so their width runs vertically. Subtracting half of it
            // centres them on the side: height 100dp, length 28dp → starts at 36dp.
            y = height / 2f - this.width / 2f
        }
        adjusterLines[1].apply {
            x = width + LINE_THICKNESS_IN_DP / 2f
            y = height / 2f - this.width / 2f
        }
    }

    /**
     * LINE_LENGTH_IN_DP is a mutable var. Only elements created after a change use the new value,
     * because it is read in the initialisers and in init.
     */
    companion object {
        /**
         * The length of the grab lines in DP
         */
        @JvmField
        var LINE_LENGTH_IN_DP: Float = 28f
        /**
         * ID for the [adjusterLines]
         */
        @JvmField
        val ELEMENT_ADJUST = UIGroupElement.generateID()
    }
}
