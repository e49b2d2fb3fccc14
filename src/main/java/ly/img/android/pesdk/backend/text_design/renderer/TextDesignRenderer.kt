/*
 * Lays out a text design at a fixed reference width of 1000 units and draws it onto a canvas at
 * any destination width. `createLayout` must run first: it stores the seed and the generated
 * `layoutData`, and `calculateAspect` and `drawToCanvas` throw a RuntimeException without them.
 * Drawing renders the background in destination pixels, then scales the canvas so each row is
 * drawn in reference units. The stored seed builds a fresh `PseudoRandom` for the background on
 * each draw. In inverted mode the design is drawn in white and then cut out of a solid fill of the
 * requested color.
 */
package ly.img.android.pesdk.backend.text_design.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import androidx.annotation.ColorInt
import androidx.annotation.WorkerThread

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.random.PseudoRandom
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMasked

class TextDesignRenderer(
    private val stateHandler: StateHandler
) {

    /**
     * This paint is used only for the fill in inverted mode; that fill sets its xfermode, which
     * then stays on the paint.
     */
    private val paintLazy = lazy(object : () -> Paint {
        override fun invoke(): Paint {
            return Paint().apply {
                isFilterBitmap = true
                isAntiAlias = true
                style = Paint.Style.FILL
            }
        }
    })

    private var layoutData: TextDesignLayoutData? = null

    private var seed: Long = 0

    val hasLayout: Boolean
        get() = layoutData != null

    val paint: Paint
        get() = paintLazy.value

    @WorkerThread
    fun calculateAspect(): Float {
        // Aspect is width over height of the layout in reference units. For example, a layout 1000
        // wide and 500 high gives 2.
        val elementWidth = layoutData?.size?.width ?: throw RuntimeException("generate layout first")
        val elementHeight = layoutData?.size?.height ?: throw RuntimeException("generate layout first")
        return elementWidth / elementHeight
    }

    fun createLayout(
        layout: TextDesign,
        text: String,
        seed: Long
    ) {
        this.seed = seed
        // The state handler and seed are applied to the layout before generation, so that
        // generation can use them.
        layout.bindStateHandler(stateHandler)
        layout.setSeed(seed)
        layoutData = layout.generateLayoutData(text, REFERENCE_WIDTH)
    }

    @WorkerThread
    fun drawToCanvas(
        canvas: Canvas,
        destinationWidth: Float,
        @ColorInt color: Int,
        isInverted: Boolean
    ) {
        val scale = destinationWidth / REFERENCE_WIDTH
        val aspect = calculateAspect()
        val layoutData = layoutData ?: throw RuntimeException("generate layout first")

        val destinationWidthF = Math.round(destinationWidth).toFloat()
        // The width is rounded first, and the height is derived from that rounded width. For
        // example, a width of 500.4 gives 500, and an aspect of 2 gives a height of 250. `scale`
        // keeps the unrounded 0.5004.
        val destinationHeightF = Math.round(destinationWidthF / aspect).toFloat()

        val destinationRect = MultiRect.obtain()
        destinationRect.top = layoutData.relativeInsets.top
        destinationRect.left = layoutData.relativeInsets.left
        destinationRect.bottom = layoutData.relativeInsets.bottom
        destinationRect.right = layoutData.relativeInsets.right

        // Like `lineSpacing` below, the insets are brought into the reference units the rows are
        // drawn in.
        destinationRect.scaleSize(REFERENCE_WIDTH)

        val lineSpacing: Float = layoutData.relativeLineSpacing * REFERENCE_WIDTH
        var offsetY: Float = destinationRect.top


        canvas.save()
        try {
            // background
            layoutData.background?.render(canvas, SizeValue(destinationWidthF, destinationHeightF), layoutData.relativeInsets, if (isInverted) Color.WHITE else color, PseudoRandom(seed))


            // render text
            canvas.scale(scale, scale)

            val transformation = Transformation.obtain()
            // row rendering
            for (row in layoutData.rows) {
                // A save and restore around each row keeps one row's translate and skew from
                // carrying into the next.
                canvas.save()

                transformation.reset()
                transformation.postTranslate(destinationRect.left, offsetY)
                // A skew with a zero x factor shears the row vertically by its `shearingAngle`.
                transformation.postSkew(0f, row.shearingAngle)

                canvas.concat(transformation)

                // Row colors are overwritten on every draw; inverted mode forces white regardless
                // of `color`.
                row.attributes.textColor = if (isInverted) Color.WHITE else color
                row.attributes.tintColor = if (isInverted) Color.WHITE else color

                if (row is TextDesignRowMasked) {
                    row.backgroundColor = if (isInverted) Color.WHITE else color
                    row.isUsedInInvertedLayout = isInverted
                }

                row.willRender(canvas)
                row.render(canvas)
                row.didRender(canvas)

                canvas.restore()

                // The next row starts below this one's height plus the line spacing, all in
                // reference units.
                offsetY += row.size.height + lineSpacing
            }

            transformation.recycle()
        } finally {
            // The `finally` matches the `save` above, even if a row throws.
            canvas.restore()
        }

        if (isInverted) {
            // fill everything outside the drawn design with the color
            val offsetRect = MultiRect.obtain(-1f, -1f, destinationWidthF + 1, destinationHeightF + 1)

            // SRC_OUT keeps the fill only where nothing was drawn, so the design becomes
            // transparent and everything around it takes `color`. The rect reaches 1 pixel past
            // each edge and is drawn after the restore, in unscaled destination pixels.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            paint.color = color
            canvas.drawRect(offsetRect, paint)
            offsetRect.recycle()
        }
    }

    companion object {
        const val REFERENCE_WIDTH = 1000f
    }
}
