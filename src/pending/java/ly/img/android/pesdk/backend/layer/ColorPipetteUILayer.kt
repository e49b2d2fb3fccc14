/*
 * Draws an on-screen colour pipette over the image and moves it with the user's touch. Touch
 * handling in onMotionEvent writes the pipette position into the shared ColorPipetteState and
 * marks its colour dirty, then requests a redraw. onDrawUI reads that position, the sampled
 * colours and the locked preview bitmap back from the same state. All movement is clamped to the
 * visible image region, and the lens, rings and crosshair switch between dark and light tints
 * depending on how bright the sampled colour is.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import ly.img.android.pesdk.backend.layer.base.UILayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.VectorUtils
import kotlin.math.round

/**
 * Draws a pipette ui on the screen and lens to show the selected color
 */
class ColorPipetteUILayer(stateHandler: StateHandler) : UILayer(stateHandler) {

  /**
   * Pipette position captured at the last checkpoint event; drag offsets are added to it, and it
   * is shifted when a drag runs past the image edge.
   */
  private var lastPositionX = 0f
  private var lastPositionY = 0f
  /**
   * Wall-clock time of the last checkpoint, used to tell a quick tap from a drag.
   */
  private var lastClickTime: Long = 0L
  private val colorPipetteState: ColorPipetteState = stateHandler.getStateModel(ColorPipetteState::class.java)
  private val visibleRegionRect = MultiRect.permanent()
  private val bitmapPaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }
  private val previewPaint: Paint = Paint().apply {
    // SRC_IN keeps the preview bitmap only where the white clip circle was already drawn in the
    // saved layer, which gives a round lens.
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    isAntiAlias = true
    isFilterBitmap = false
  }
  private val circlePaint: Paint = Paint().apply {
    isAntiAlias = true
    isFilterBitmap = true
  }
  private val backgroundPaint: Paint = Paint().apply {
    style = Paint.Style.FILL
    // Produces white at alpha 0x66, but onDrawUI replaces this colour with the smooth colour
    // before every draw.
    color = Color.WHITE and 0x66FFFFFF
    isAntiAlias = true
    isFilterBitmap = true
  }

  /**
   * Does not own a Paint of its own: it recolours and returns outerRingPaint, so reading it
   * changes that paint's colour.
   */
  private val crosshairPaint: Paint
    get() = outerRingPaint.apply {
      color = when {
        isColorBright -> Color.BLACK and 0x66FFFFFF
        else -> Color.WHITE and 0x66FFFFFF
      }
    }

  private val outerRingPaint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = 2 * uiDensity
    isAntiAlias = true
    isFilterBitmap = true
  }

  private val ringPaint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = 1 * uiDensity
    isAntiAlias = true
    isFilterBitmap = true
  }

  override fun isRelativeToCrop(): Boolean {
    return false
  }

  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
    return false
  }

  /**
   * The visible Image Rect without the borders. This is the rect we want
   * to stay inside with the pipette and center of the pipette lens
   */
  private val visibleImageRect: MultiRect
    get() {
      // Writes into the shared visibleRegionRect, so every read overwrites the rectangle returned
      // by the previous read. Trimming right and bottom by one before rounding keeps clamped
      // positions on the last pixel inside the image.
      showState.getVisibleImageRegion(transformation, visibleRegionRect)
      visibleRegionRect.bottom -= 1
      visibleRegionRect.right -= 1
      visibleRegionRect.roundValues()
      return visibleRegionRect
    }

  private var isLightColorCache: Boolean = false
  /**
   * If the Color under the pipette lens is bright. We use this
   * to decide what color we should use for the pipette cursor.
   */
  private val isColorBright: Boolean
    get() {
      // Weighted sum of the RGB channels with luminance weights. Example: pure green (0,255,0)
      // gives 182.4, which rounds to 182, and 182 / 255 ≈ 0.714.
      val lightLevel = Color.red(colorPipetteState.color) * 0.2126f +
          Color.green(colorPipetteState.color) * 0.7152f +
          Color.blue(colorPipetteState.color) * 0.0722f
      var equalizedLightLevel = round(lightLevel) / 255f
      // Hysteresis: the state flips to bright only above 0.7 and back to dark only below 0.3, so
      // colours in between keep the previous tint instead of flickering. The green example (0.714)
      // switches to bright.
      if (!isLightColorCache && equalizedLightLevel > 0.7)
        isLightColorCache = true
      else if (isLightColorCache && equalizedLightLevel < 0.3)
        isLightColorCache = false

      return isLightColorCache
    }

  override fun onActivated() {
    super.onActivated()
    val rect = visibleImageRect
    // Re-clamps a previously stored position in case the visible region has changed since it was
    // set.
    if (colorPipetteState.hasInitialPosition()) {
      colorPipetteState.setPosition(
          MathUtils.clamp(colorPipetteState.positionX, rect.left, rect.right),
          MathUtils.clamp(colorPipetteState.positionY, rect.top, rect.bottom)
      )
    }
  }

  override fun onDrawUI(canvas: Canvas) {
    if (!colorPipetteState.isInEditMode)
      return

    val outerRadius = radiusInDPI
    // A square of 2 × 45 dp, centred on the pipette. At density 2 it is 180 px wide.
    val rectOuterRect = MultiRect.obtain(
        -(outerRadius * uiDensity),
        -(outerRadius * uiDensity),
        outerRadius * uiDensity,
        outerRadius * uiDensity)

    rectOuterRect.setCenter(colorPipetteState.positionX, colorPipetteState.positionY)

    // Draw base color ui
    canvas.drawCircle(rectOuterRect.centerX(),
        rectOuterRect.centerY(),
        (ringRadiusInDPI * uiDensity).toFloat(),
        backgroundPaint.apply {
          color = colorPipetteState.smoothColor
        })

    // SaveLayer with PorterDuff mode
    canvas.saveLayer(rectOuterRect, bitmapPaint, Canvas.ALL_SAVE_FLAG)

    // Draw the clip mask (circle)
    canvas.drawCircle(rectOuterRect.centerX(),
        rectOuterRect.centerY(),
        (outerRadius * uiDensity).toFloat(), circlePaint.apply {
      color = Color.WHITE
    })

    // Draw the preview bitmap
    colorPipetteState.lockPreview()?.let { bitmap ->
      canvas.drawBitmap(bitmap, null, rectOuterRect, previewPaint)
    }
    // Unlock is called even when lockPreview returned null.
    colorPipetteState.unlockPreview()
    // Composites the masked offscreen layer back onto the canvas.
    canvas.restore()

    // Draw ring
    canvas.drawCircle(rectOuterRect.centerX(),
        rectOuterRect.centerY(),
        (outerRadius * uiDensity).toFloat(),
        ringPaint.apply {
          // Rings are drawn at the lens radius (45 dp) and the ring radius (53 dp) in black or
          // white at alpha 0x29, chosen by the brightness hysteresis.
          color = if (isColorBright) (Color.BLACK and 0x29FFFFFF) else (Color.WHITE and 0x29FFFFFF)
        })
    canvas.drawCircle(rectOuterRect.centerX(),
        rectOuterRect.centerY(),
        (ringRadiusInDPI * uiDensity).toFloat(),
        ringPaint.apply {
          color = if (isColorBright) (Color.BLACK and 0x29FFFFFF) else (Color.WHITE and 0x29FFFFFF)
        })

    // Draw crosshair
    canvas.drawLine(rectOuterRect.centerX(),
        rectOuterRect.centerY() + uiDensity * 2,
        rectOuterRect.centerX(),
        rectOuterRect.centerY() + uiDensity * (3 + 2),
        crosshairPaint)
    // Each of the four crosshair arms runs from 2 dp to 5 dp away from the centre, leaving a gap
    // at the exact sampled point.
    canvas.drawLine(rectOuterRect.centerX(),
        rectOuterRect.centerY() - uiDensity * 2,
        rectOuterRect.centerX(),
        rectOuterRect.centerY() - uiDensity * (3 + 2),
        crosshairPaint)
    canvas.drawLine(rectOuterRect.centerX() + uiDensity * 2,
        rectOuterRect.centerY(),
        rectOuterRect.centerX() + uiDensity * (3 + 2),
        rectOuterRect.centerY(),
        crosshairPaint)
    canvas.drawLine(rectOuterRect.centerX() - uiDensity * 2,
        rectOuterRect.centerY(),
        rectOuterRect.centerX() - uiDensity * (3 + 2),
        rectOuterRect.centerY(),
        crosshairPaint)

    // Returns the pooled rect obtained at the start of the method.
    rectOuterRect.recycle()
  }

  override fun onMotionEvent(event: TransformedMotionEvent) {
    super.onMotionEvent(event)
    val motionEvent = event.screenEvent
    val xyDiff: TransformedMotionEvent.TransformDiff = motionEvent.obtainTransformDifference()
    val rect = visibleImageRect

    // Drag mode applies unless this is a short tap: a click less than 150 ms after the last
    // checkpoint that moved less than 20 dp.
    if (!event.hasClicked()
        || 150 <= (System.currentTimeMillis() - lastClickTime)
        || 20 * uiDensity <= VectorUtils.distance(0f, 0f, xyDiff.xDiff, xyDiff.yDiff)
    ) {
      if (event.isCheckpoint) {
        lastClickTime = System.currentTimeMillis()
        lastPositionX = colorPipetteState.positionX
        lastPositionY = colorPipetteState.positionY
      } else {
        // Example of the edge overshoot: with rect.left 0, lastPositionX 10 and xDiff -30, the
        // target is -20. lastPositionX becomes 30 and the target becomes 0, so dragging back right
        // responds at once.
        var translatedPositionX = xyDiff.xDiff + lastPositionX
        var translatedPositionY = xyDiff.yDiff + lastPositionY
        if (rect.left > translatedPositionX) {
          lastPositionX += rect.left - translatedPositionX
          translatedPositionX = rect.left
        }

        if (rect.right < translatedPositionX) {
          lastPositionX += rect.right - translatedPositionX
          translatedPositionX = rect.right
        }

        if (rect.top > translatedPositionY) {
          lastPositionY += rect.top - translatedPositionY
          translatedPositionY = rect.top
        }

        if (rect.bottom < translatedPositionY) {
          lastPositionY += rect.bottom - translatedPositionY
          translatedPositionY = rect.bottom
        }

        // Moves halfway from the current position to the target on each event. For example,
        // current 100 and target 200 give 150, which smooths the motion.
        colorPipetteState.setPosition(
            .5f * translatedPositionX + .5f * colorPipetteState.positionX,
            .5f * translatedPositionY + .5f * colorPipetteState.positionY)
      }
    } else {
      // A short tap places the pipette at the touch point minus the transform difference, clamped
      // into the visible image.
      val point = motionEvent.getPosition(0)
      colorPipetteState.setPosition(
          MathUtils.clamp(point[0] - xyDiff.xDiff, rect.left, rect.right),
          MathUtils.clamp(point[1] - xyDiff.yDiff, rect.top, rect.bottom))
    }

    // Flags the colour for resampling at the new position; the pooled diff and event copies are
    // recycled afterwards.
    colorPipetteState.setColorDirtyFlag()
    xyDiff.recycle()
    motionEvent.recycle()
    postInvalidateUi()
  }

  override fun setImageRect(rect: Rect) {
    // Only the first image rect centres the pipette; later calls keep the stored position.
    if (!colorPipetteState.hasInitialPosition()) {
      colorPipetteState.setPosition(rect.exactCenterX(), rect.exactCenterY())
    }
  }

  companion object {
    /**
     * Radius of the color lens, in dp.
     */
    @JvmField
    val radiusInDPI = 45

    /**
     * Radius of the ring around the color lens, in dp.
     */
    @JvmField
    val ringRadiusInDPI = 53
  }
}
