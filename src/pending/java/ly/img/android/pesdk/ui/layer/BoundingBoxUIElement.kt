package ly.img.android.pesdk.ui.layer

import androidx.annotation.MainThread

/**
 * A Bounding Box UI Element
 */
@MainThread
open class BoundingBoxUIElement : UIGroupElement() {
    /**
     * The top left edge
     *
     * @see EdgeUIElement
     */
    @JvmField
    val edgeTopLeft: TouchableUIElement
    /**
     * The top right edge
     *
     * @see EdgeUIElement
     */
    @JvmField
    val edgeTopRight: TouchableUIElement
    /**
     * The bottom left edge
     *
     * @see EdgeUIElement
     */
    @JvmField
    val edgeBottomLeft: TouchableUIElement
    /**
     * The bottom right edge
     *
     * @see EdgeUIElement
     */
    @JvmField
    val edgeBottomRight: TouchableUIElement
    /**
     * A Bounding Box lines
     *
     * @see LineUIElement
     */
    @JvmField
    val boundingLines: List<LineUIElement>

    init {
        edgeTopLeft = EdgeUIElement(EdgeUIElement.Type.TOP_LEFT).apply { id = ELEMENT_TOP_LEFT }.alsoAddTo(elements)
        edgeTopRight = EdgeUIElement(EdgeUIElement.Type.TOP_RIGHT).apply { id = ELEMENT_TOP_RIGHT }.alsoAddTo(elements)
        edgeBottomLeft = EdgeUIElement(EdgeUIElement.Type.BOTTOM_LEFT).apply { id = ELEMENT_BOTTOM_LEFT }.alsoAddTo(elements)
        edgeBottomRight = EdgeUIElement(EdgeUIElement.Type.BOTTOM_RIGHT).apply { id = ELEMENT_BOTTOM_RIGHT }.alsoAddTo(elements)

        boundingLines = createSeveral(4) { LineUIElement(thicknessInDp = LINE_THICKNESS_IN_DP) }.alsoAddTo(elements)

        // The minimum must hold two corner edges plus a gap on each side: 14·2 + 5·2 = 38dp by
        // default.
        minWorldWidth = (EdgeUIElement.EDGE_WIDTH_IN_DP * 2 + EDGE_LINE_GAP_IN_DP * 2).dp
        minWorldHeight = (EdgeUIElement.EDGE_HEIGHT_IN_DP * 2 + EDGE_LINE_GAP_IN_DP * 2).dp
        relativePivot[0] = 0.5f
        relativePivot[1] = 0.5f
    }

    /**
     * Reads include PADDING_IN_DP on both sides, but the setter stores the raw value. Setting 100
     * reads back as 100 + 16dp.
     */
    override var worldWidth: Float
        get() = super.worldWidth + PADDING_IN_DP.dp * 2
        set(value) {
            super.worldWidth = value
        }

    override var worldHeight: Float
        get() = super.worldHeight + PADDING_IN_DP.dp * 2
        set(value) {
            super.worldHeight = value
        }


    /**
     * Top-left is not moved here. The other three corners are placed relative to it at width and
     * height.
     */
    override fun onSize(width: Float, height: Float) {
        edgeTopRight.apply {
            x = width
            y = 0f
        }
        edgeBottomRight.apply {
            x = width
            y = height
        }
        edgeBottomLeft.apply {
            x = 0f
            y = height
        }
        // Each side line spans the bounds of two corner edges and is shortened by
        // EDGE_LINE_GAP_IN_DP at both ends. The edges must be placed first.
        boundingLines[0].apply {
            val pos1R = edgeTopLeft.obtainLocalBounds()
            val pos2R = edgeTopRight.obtainLocalBounds()
            // Top line: it starts 5dp right of the top-left edge and ends 5dp left of the
            // top-right edge.
            setPos(pos1R.right + EDGE_LINE_GAP_IN_DP.dp, pos1R.top,
                    pos2R.left - EDGE_LINE_GAP_IN_DP.dp, pos2R.top, LineUIElement.ThicknessDirection.TOP)
            pos1R.recycle()
            pos2R.recycle()
        }
        boundingLines[1].apply {
            val pos1R = edgeBottomLeft.obtainLocalBounds()
            val pos2R = edgeBottomRight.obtainLocalBounds()
            setPos(pos1R.right + EDGE_LINE_GAP_IN_DP.dp, pos1R.bottom,
                    pos2R.left - EDGE_LINE_GAP_IN_DP.dp, pos2R.bottom, LineUIElement.ThicknessDirection.TOP)
            pos1R.recycle()
            pos2R.recycle()
        }
        boundingLines[2].apply {
            val pos1R = edgeTopLeft.obtainLocalBounds()
            val pos2R = edgeBottomLeft.obtainLocalBounds()
            setPos(pos1R.left, pos1R.bottom + EDGE_LINE_GAP_IN_DP.dp,
                    pos2R.left, pos2R.top - EDGE_LINE_GAP_IN_DP.dp, LineUIElement.ThicknessDirection.TOP)
            pos1R.recycle()
            pos2R.recycle()
        }
        boundingLines[3].apply {
            val pos1R = edgeTopRight.obtainLocalBounds()
            val pos2R = edgeBottomRight.obtainLocalBounds()
            // The right line runs from the bottom-right up to the top-right, in the opposite
            // direction to the left line.
            setPos(pos2R.right, pos2R.top - EDGE_LINE_GAP_IN_DP.dp,
                    pos1R.right, pos1R.bottom + EDGE_LINE_GAP_IN_DP.dp, LineUIElement.ThicknessDirection.TOP)
            pos1R.recycle()
            pos2R.recycle()
        }
    }

    companion object {
        /**
         * The Padding of the Bounding box to a edge in DP
         *
         * This padding size effects [worldWidth]
         */
        @JvmStatic
        val PADDING_IN_DP: Float = 8f
        /**
         * The Padding of the Lines to the Edges in DP
         * @see boundingLines
         */
        @JvmStatic
        val EDGE_LINE_GAP_IN_DP: Float = 5f
        /**
         * The thickness of the lines in dp
         *
         * @see boundingLines
         */
        @JvmStatic
        val LINE_THICKNESS_IN_DP: Float = 2f
        /**
         * ID for top left edge
         */
        @JvmStatic
        val ELEMENT_TOP_LEFT = UIGroupElement.generateID()
        /**
         * ID for top right edge
         */
        @JvmStatic
        val ELEMENT_TOP_RIGHT = UIGroupElement.generateID()
        /**
         * ID for bottom left edge
         */
        @JvmStatic
        val ELEMENT_BOTTOM_LEFT = UIGroupElement.generateID()
        /**
         * ID for bottom right edge
         */
        @JvmStatic
        val ELEMENT_BOTTOM_RIGHT = UIGroupElement.generateID()
    }

}
