/*
 * A text label that paints a bubble with a downward arrow behind its text and positions itself by
 * translation so the arrow tip sits at a point given relative to an anchor view. showIn builds
 * one, attaches it to the activity content frame and records the anchor. update and updatePos then
 * move it, and remove detaches it. Moving changes offsetThumbX, which rebuilds the bubble path,
 * and a size change rebuilds it too. Sizes are only meaningful once the view is laid out, because
 * width and height feed both the path and the clamping.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.clamp

class ImgLyTooltip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr), StateHandlerBindable {
    /**
     * Coordinate origin for posX and posY in updatePos; while null, anchorLocation keeps its last
     * values, initially 0,0.
     */
    private var anchorView: View? = null
        set(value) {
            field = value
        }
    private var hangIn: ViewGroup? = null
        set(value) {
            val lastGroup = field
            field = value
            // Detaching first matters because a view with a parent cannot be added elsewhere;
            // assigning null only detaches.
            lastGroup?.removeView(this)

            if (field != null) {
                value?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

    private val density = context.resources.displayMetrics.density

    /**
     * Horizontal distance from the bubble's centre to the arrow tip; the path is rebuilt only when
     * it actually changes.
     */
    private var offsetThumbX: Float = 0f
        set(value) {
            if (value != field) {
                field = value
                updatePath()
            }
        }

    // Builds the bubble outline with an arrow at the bottom pointing at the thumb position.
    @Synchronized
    fun updatePath() {
        // Height of the bottom strip reserved for the arrow; the bubble body ends at height minus
        // this.
        val corn = 10f * density
        // Arrow tip x; for example width 200 and offset 30 put the tip at 130.
        val posX = width / 2f + offsetThumbX
        path.run {
            reset()
            moveTo(0f, 0f)
            lineTo(width.toFloat(), 0f)
            lineTo(width.toFloat(), height - corn)
            val arrowSize = density * 20
            // Clamping keeps the arrow's base corners inside the bubble's width when the tip nears
            // an edge.
            lineTo(clamp(posX + arrowSize / 2, 0f, width.toFloat()), height - corn)
            lineTo(posX, height.toFloat())
            lineTo(clamp(posX - arrowSize / 2, 0f, width.toFloat()), height - corn)
            lineTo(0f, height - corn)
            lineTo(0f, 0f)
            close()
        }
    }

    /**
     * Fills the reused screenMaxPos array with the display's pixel width and height instead of
     * allocating a new one.
     */
    private fun getScreenMaxPos(): IntArray {
        val displayMetrics = context.resources.displayMetrics
        val maxX = displayMetrics.widthPixels
        return screenMaxPos.apply {
            this[0] = maxX
            this[1] = displayMetrics.heightPixels
        }
    }

    private val path = Path()
    private val paint = Paint().run {
        isAntiAlias = true
        color = ResourceUtils.getStyledColor(context, BACKGROUND_COLOR_ATTR, null)
        this
    }

    override fun onDraw(canvas: Canvas) {
        // The bubble is painted before super so the text draws on top of it.
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath()
    }

    companion object {
        @JvmField
        @AttrRes
        var BACKGROUND_COLOR_ATTR = R.attr.imgly_tooltip_background_color
        @JvmField
        @AttrRes
        var TEXT_COLOR_ATTR = R.attr.imgly_text_on_image_color

        @JvmOverloads
        @JvmStatic
        fun showIn(view: View, text: String? = null): ImgLyTooltip {
            val content = view.rootView.findViewById<ViewGroup>(android.R.id.content)
            val context = view.context
            return ImgLyTooltip(context).apply {
                setText(text ?: "")
                hangIn = content
                anchorView = view
            }
        }
    }

    override var stateHandler: StateHandler

    init {
        // The layout editor has no surrounding state handler to find, so a standalone one is
        // created there.
        stateHandler = if (!isInEditMode) {
            StateHandler.findInViewContext(context)
        } else {
            StateHandler(context)
        }
        setWillNotDraw(false)
        // Bottom padding is 10dp larger than the top padding, matching the strip the arrow
        // occupies, so text stays inside the body.
        setPadding((10 * density).roundToInt(), (5 * density).roundToInt(), (10 * density).roundToInt(), (15 * density).roundToInt())
        setTextColor(ResourceUtils.getStyledColor(context, TEXT_COLOR_ATTR, null))
    }

    private val anchorLocation = intArrayOf(0, 0)
    private val viewLocation = intArrayOf(0, 0)
    private val screenMaxPos = intArrayOf(0, 0)

    /**
     * Last requested position in anchor coordinates, reused as defaults by update.
     */
    private var posX = 0f

    private var posY = 0f


    fun remove() {
        hangIn = null
        anchorView = null
    }

    fun update(text: String, posX: Float = this.posX, posY: Float = this.posY) {
        setText(text)
        updatePos(posX, posY)
    }

    // Keeps the tooltip on screen horizontally; the arrow shifts to still point at the requested position.
    fun updatePos(posX: Float, posY: Float) {
        anchorView?.getLocationOnScreen(anchorLocation)
        getLocationOnScreen(viewLocation)
        // Screen's left edge expressed in anchor coordinates.
        val minVirticalX = anchorLocation[0] * -1f


        // With the anchor at screen x 100, width 200 and a 1080px display, posX is limited to
        // 0..880; a request of 900 becomes 880.
        this.posX = clamp(posX, minVirticalX + width / 2f, getScreenMaxPos()[0] - width / 2f - anchorLocation[0])
        this.posY = posY
        // In that example the offset is 20, so the arrow shifts right to still point at 900.
        offsetThumbX = posX - this.posX
        // x minus the view's screen x cancels the parent's screen offset, so adding the anchor's
        // screen x gives the anchor's origin in parent coordinates.
        val offsetX = x - viewLocation[0] + anchorLocation[0]
        val offsetY = y - viewLocation[1] + anchorLocation[1]

        // Centres the bubble on posX and places its bottom edge, the arrow tip, at posY.
        translationX = this.posX + offsetX - width / 2f
        translationY = this.posY + offsetY - height
    }
}
