package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sqrt

import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.textures.GlCanvasTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.EventListenerInterface
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw
import ly.img.android.pesdk.backend.opengl.programs.GlProgramTextDesignColorCut
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.backend.text_design.renderer.TextDesignRenderer
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.ui.layer.ScaleBackgroundBoundingBoxUIElement
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.orthogonalDistanceTo

/**
 * Layer that renders a text design.
 *
 * @param stateHandler The `StateHandler` used for current editor.
 *
 * @constructor
 */
@SuppressLint("ViewConstructor")
open class TextDesignGlLayer(stateHandler: StateHandler, settings: TextDesignLayerSettings)
  : AbstractSpriteLayer(stateHandler, settings), EventListenerInterface {

  companion object {
    /**
     * This color will be drawn outside the area of the sticker texture.
     * (That applies if atlas column/row is bigger than actual image)
     *
     * rgba
     */
    @JvmField
    var OUTSIDE_COLOR_RGBA = floatArrayOf(24f / 255f, 24f / 255f, 24f / 255f, 1f)

    /**
     * How much thumbs will be outside of fitting padding.
     */
    @JvmField
    var PADDING_THUMB_OFFSET_IN_DP = 5f

    /**
     * Snap range in dp
     */
    @JvmField
    var SNAP_RANGE_IN_DP = 10f

    /**
     * The snap values below are read only when a layer builds its SnappingHelper. Changing them
     * affects only layers created afterwards.
     */
    @JvmStatic
    var SNAP_PADDING_TOP = 0.05f
    @JvmStatic
    var SNAP_PADDING_LEFT = 0.05f
    @JvmStatic
    var SNAP_PADDING_RIGHT = 0.05f
    @JvmStatic
    var SNAP_PADDING_BOTTOM = 0.05f

    @JvmStatic
    var SNAP_TO_VERTICAL_CENTER = true
    @JvmStatic
    var SNAP_TO_HORIZONTAL_CENTER = true

    @JvmField
    var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(0f, 90f, 180f, 270f, 360 - 1e-6f)
    @JvmStatic
    var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360 - 1e-6f)
    @JvmStatic
    var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_45
  }

  /**
   * Opengl texture size of sticker base. Not size on screen.
   * prescaled of opengl texture size
   */
  private var sourceWidth = 0
  private var sourceHeight = 0

  /**
   * Flag that set layer to render to redraw cache texture.
   */
  @Volatile
  private var layoutDirty = false

  /**
   * Flag that indicates if the Cache texture get rendered at the moment.
   */
  @Volatile
  private var cacheRenderPending = false

  /**
   * Flag that indicates if the Cache texture is ready.
   */
  @Volatile
  private var cacheReady = false

  /**
   * If the layer is in Edit mode and the Layer will be touched in a EdgeAreaUIElement (corner scale / rotate or move)
   *
   * @see EdgeUIElement
   */
  private var edgeTouched = false
  private var adjustingBackground = false

  /**
   * Contains all the sticker specific gl calls
   */
  private lateinit var glClearScissor: GlClearScissor

  private lateinit var glLayerRect: GlLayerRect
  private lateinit var glInvertCutRect: GlLayerRect
  private lateinit var glTexture: GlCanvasTexture

  private lateinit var glProgramSticker: GlProgramStickerDraw
  private lateinit var glProgramInvertCut: GlProgramTextDesignColorCut


  /**
   * After the initial center point of scale / rotation of a sticker is set
   * this value keep it on the last state
   *
   * @see onMotionEvent
   */
  private var fixedCenterX = 0f
  private var fixedCenterY = 0f

  private var screenWidth = 0
  private var screenHeight = 0

  private val textSettings: TextDesignLayerSettings = settings

  /**
   * Uniq tasks name to prevent abort of texture creating by cancel last similar task
   */
  private val rendererName = "StickerRenderer" + System.identityHashCode(this)

  /**
   * The pain object that gets used for drawing
   */
  private val paint: Paint = Paint()

  private val resolutionScale = 1.0f
  /**
   * Size of the currently cached cache
   */
  private var cachedPixelSize = -1L
  /**
   * Size of the requested Cache.
   */
  private var requestedPixelSize = -1L
  /**
   * To limit the size of the cache the max size can be set
   */
  private val maxPixelSize = Long.MAX_VALUE
  private val imageRect = Rect()
  private val displayMetrics = resources.displayMetrics

  private val baseVector = TransformedVector()
  private val moveVector = TransformedVector()
  private val backgroundVector = TransformedVector()
  /**
   * Gestures and snapping handler
   */
  private val snappingHelper = SnappingHelper(
    SNAP_RANGE_IN_DP,
    SNAP_PADDING_LEFT, SNAP_PADDING_TOP, SNAP_PADDING_RIGHT, SNAP_PADDING_BOTTOM,
    SNAP_TO_HORIZONTAL_CENTER, SNAP_TO_VERTICAL_CENTER,
    SORTED_ROTATION_SNAP_POINTS,
    stateHandler
  )

  /**
   * Adjustable border around sticker from 0.0 up to the image size.
   */

  private val backgroundElement: ScaleBackgroundBoundingBoxUIElement = ScaleBackgroundBoundingBoxUIElement(
    R.drawable.imgly_icon_text_design_padding_thumb)


  private val transformSettings: TransformSettings = settings.getSettingsModel(TransformSettings::class.java)

    /**
     * Scale by Image smaller side to the drag area size. (backgroundElement.relativeBackgroundSize)
     */
    private var paddingScale = 2f

  /**
   * Sets the size for the cache and loads cache if needed.
   *
   * @param sync `true` if the cache should be created synchronously (default = `false`)
   *                 (useful to show the cache in the first frame [on the editor export])
   * @return `true` if no cache render is pending and the image rect is not empty.
   */
  @AnyThread
  fun loadBitmapCache(sync: Boolean = false): Boolean {
    // The cache size comes from the padded background rect, so a larger padding asks for more
    // pixels.
    if (cacheRenderPending || imageRect.width() <= 0 || imageRect.height() <= 0) {
      return false
    }

    val rect = obtainSpriteBackgroundDestinationRect(imageToScreenUITransformation)

    loadBitmapCache((rect.width() * rect.height()).roundToLong(), sync)
    rect.recycle()

    return true
  }

  /**
   * Sets the size for the cache and loads cache if needed.
   *
   * @param requestedSize The size of the requested pixel space.
   * @param sync `true` if the cache should be created synchronously (default = `false`)
   *                 (useful to show the cache in the first frame [on the editor export])
   */
  @AnyThread
  fun loadBitmapCache(requestedSize: Long, sync: Boolean = false) {
    var size = requestedSize
    val minPixelSize: Long = 128 * 128 // ~ 128px edge size.
    if (size < minPixelSize) {
      size = minPixelSize
    }
    // The limits apply in this order: at least 128 * 128, then at most the screen area, then at
    // most maxPixelSize. The screen cap comes after the minimum, so it wins. Before setImageRect
    // has read the screen size, both dimensions are 0 and the size drops to 0.
    if (size > screenHeight * screenWidth) {
      size = (screenHeight * screenWidth).toLong()
    }
    if (size > maxPixelSize) {
      size = maxPixelSize
    }


    if (cacheRenderPending) {
      return
    }

    // GL setup has not run yet
    if (!::glTexture.isInitialized) {
      return
    }

    // The term below equals the one-pixel ring around the texture, 2w + 2h + 4. For a 100x50
    // texture: 102 * 52 - 5000 = 304.
    val totalPixel = glTexture.let { (it.textureWidth + 2) * (it.textureHeight + 2) }
    val totalCurrentPixel = glTexture.let { totalPixel - it.textureWidth * it.textureHeight }
    // Re-rendering only happens once the requested size differs from the cached size by at least
    // this step: the larger of 16384 pixels (128 * 128) and that ring. A 100x50 texture therefore
    // needs a change of 16384 pixels. Small zoom changes keep the current texture.
    val minModdedPixelStep = if (totalCurrentPixel < minPixelSize) minPixelSize else totalCurrentPixel.toLong()

    // Only load a new cache if the size difference is at least the minimal pixel step.
    if (  cachedPixelSize < 0 ||
          abs(size - cachedPixelSize) >= minModdedPixelStep ) {
      // Set before the task starts, so calls made while it runs return early at the pending check.
      // The size is also stored now, so the task reads the value requested here.
      cacheRenderPending = true
      requestedPixelSize = size
      cachedPixelSize = size
      if (sync) {
        // run() renders on the calling thread before returning. invoke() hands the task to
        // ThreadUtils under this layer's own rendererName, so tasks of other layers are not
        // replaced.
        renderTask.run()
      } else {
        renderTask.invoke()
      }
    }
  }

  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {

    return isInBitmap(event)
  }

  /**
   * Draws the text design into `fullRange` of the canvas.
   */
  @WorkerThread
  fun drawStickerSlice(canvas: Canvas, region: RectF, fullRange: RectF) {
    // Translate canvas to the range origin, so we dont need to take the rect into account on drawing
    canvas.save()
    // The text is drawn with its origin at the range's corner, and its scale is set by the range
    // width.
    canvas.translate(fullRange.left, fullRange.top)

    textRenderer.drawToCanvas(canvas, fullRange.width(), textSettings.color, textSettings.isInverted)

    canvas.restore()
  }

  override fun glSetup(): Boolean {
    // Init opengl logic
    glLayerRect = GlLayerRect()
    glInvertCutRect = GlLayerRect()
    // 1x1 placeholder. drawTextToTexture sets the real size before drawing.
    glTexture = GlCanvasTexture(1, 1)
    glTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
    glProgramSticker = GlProgramStickerDraw().also { it.setUseDynamicInput(true) }
    glProgramInvertCut = GlProgramTextDesignColorCut()

    glClearScissor = GlClearScissor()

    // Renders the first cache synchronously, so the first frame already has a texture.
    return refresh(true)
  }

  private fun isInBitmap(event: TransformedMotionEvent): Boolean {
    val rect = obtainSpriteDestinationRect(imageToScreenUITransformation)
    rect.addMargin(10 * uiDensity) // Add some margin for finger precision

    val pos = event.getPosition(0)
    val inverted = obtainSpriteMatrix().obtainInverted()
    // Brings the touch point into the sprite's unrotated, unflipped local space, so a plain
    // contains() check works for any rotation.
    inverted.mapPoints(pos)

    inverted.recycle()

    val isInBitmap = rect.contains(pos[0], pos[1])
    rect.recycle()
    return isInBitmap
  }

  override val isRelativeToCrop = false

  /**
   * This return the same bounds of the transformed texture on screen coordinates system.
   * But do not include and rotations
   *
   * @return a new transformed frame of the texture
   */
  fun obtainSpriteBackgroundDestinationRect(transformation: Transformation): MultiRect {
    val vector = obtainSpriteVector(transformation)

    val multiRect = MultiRect.generateCenteredRect(sourceWidth, sourceHeight, vector.sourceRadius, vector.sourceRadius)
    // Centers the rect on (0, 0). The sprite matrix then moves it to the sprite position, and
    // isInBitmap compares touches in that same local space.
    multiRect.offset(-multiRect.centerX(), -multiRect.centerY())
    multiRect.addMargin((textSettings.padding * vector.sourceRadius).toFloat())
    vector.recycle()
    return multiRect
  }
  /**
   * This return the same bounds of the transformed texture on screen coordinates system.
   * But do not include and rotations
   *
   * @return a new transformed frame of the texture
   */
  @AnyThread
  fun obtainSpriteDestinationRect(transformation: Transformation): MultiRect {
    val vector = obtainSpriteVector(transformation)

    val multiRect: MultiRect = MultiRect.generateCenteredRect(sourceWidth, sourceHeight, vector.sourceRadius, vector.sourceRadius)
    multiRect.offset(-multiRect.centerX(), -multiRect.centerY())

    vector.recycle()
    return multiRect
  }

  /**
   * This caluclates the Transformation matrix of the sticker that
   * maps from {0, 0} to {width, height} to the coordinate system of the image.
   */
  @AnyThread
  fun obtainSpriteMatrix(): Transformation {
    val vector = obtainSpriteVector(null)
    val spriteMatrix = Transformation.obtain()
    spriteMatrix.postTranslate(vector.sourcePositionX, vector.sourcePositionY)
    if (textSettings.isHorizontalFlipped) {
      spriteMatrix.postScale(-1f, 1f, vector.sourcePositionX, vector.sourcePositionY)
    }
    // Flip and rotation both act about the sprite position, with the flip applied first. The
    // mirrored sprite is then turned by the stored angle. Swapping the two steps would also mirror
    // the angle.
    spriteMatrix.postRotate(vector.sourceRotation, vector.sourcePositionX, vector.sourcePositionY)

    vector.recycle()
    return spriteMatrix
  }

  /**
   * This calculates the bounds of the transformed sticker on the screen.
   */
  @AnyThread
  fun obtainSpriteScreenBounds(withRotation: Boolean = true): MultiRect {
    val vector = obtainSpriteVector(imageToScreenUITransformation)
    val multiRect = MultiRect.generateCenteredRect(sourceWidth, sourceHeight, vector.destinationRadius, vector.destinationRadius)
    multiRect.offset(-multiRect.centerX(), -multiRect.centerY())
    val spriteMatrix = Transformation.obtain()
    spriteMatrix.postTranslate(vector.destinationPositionX, vector.destinationPositionY)
    if (textSettings.isHorizontalFlipped) {
      spriteMatrix.postScale(-1f, 1f, vector.destinationPositionX, vector.destinationPositionY)
    }
    if (withRotation) {
      spriteMatrix.postRotate(vector.destinationRotation, vector.destinationPositionX, vector.destinationPositionY)
    }
    spriteMatrix.mapRect(multiRect)
    spriteMatrix.recycle()
    vector.recycle()
    return multiRect
  }

  /**
   * This calculates the `TransformedVector` to the given `imageToScreenTransformation`
   */
  private fun obtainSpriteVector(imageToScreenTransformation: Transformation?): TransformedVector {
    val vector: TransformedVector = TransformedVector.obtain()
    vector.updateTransformation(imageToScreenTransformation, imageRect.width(), imageRect.height())
    vector.setRelativeSource(
      textSettings.spriteX,
      textSettings.spriteY,
      textSettings.stickerSize,
      textSettings.stickerRotation
    )
    return vector
  }

  @MainThread
  override fun onActivated() {
    super.onActivated()
    render()
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    textSettings.addCallback(this)
  }

  @MainThread
  override fun onDeactivated() {
    super.onDeactivated()
    render()
  }

  override fun onDetachedFromUI(stateHandler: StateHandler) {
    super.onDetachedFromUI(stateHandler)
    textSettings.removeCallback(this)
  }

  override fun onDrawLayer(requested: Requested) {
    RecyclerMark.obtain().run {
      if (!cacheReady) {
        if (requested.isPreviewMode) {
          loadBitmapCache()
        }

        flagAsIncomplete()
      } else {
        val matrix = obtainSpriteMatrix()
        matrix.postConcat(requested.transformation)

        val srcRect = requested.region
        val fitRect = transformSettings.obtainFitRect(requested.transformation); last.setAlsoRecyclable(fitRect); last = fitRect
        // Shrunk by one pixel and passed as the background texture rect of the color cut shape.
        val inverted = obtainSpriteDestinationRect(requested.transformation).addMargin(-1f); last.setAlsoRecyclable(inverted); last = inverted


        val dstRect = obtainSpriteBackgroundDestinationRect(requested.transformation); last.setAlsoRecyclable(dstRect); last = dstRect
        val dstRectWithoutMargin = obtainSpriteDestinationRect(requested.transformation); last.setAlsoRecyclable(dstRectWithoutMargin); last = dstRectWithoutMargin
        glLayerRect.setShape(dstRectWithoutMargin, matrix, requested.region)
        glLayerRect.setBackgroundTexture(dstRectWithoutMargin, matrix, fitRect)

        glInvertCutRect.setShape(dstRect, matrix, requested.region)
        glInvertCutRect.setBackgroundTexture(dstRect, null, inverted)

        // fit rect relative to the requested region
        val v1 = fitRect.centerX() / srcRect.width()
        val v2 = fitRect.centerY() / srcRect.height()
        val v3 = fitRect.width() / srcRect.width()
        val v4 = fitRect.height() / srcRect.height()
        val v5 = srcRect.width() / srcRect.height()




        if (textSettings.isInverted) {
          // In inverted mode the colored box is drawn first, clipped to the fit rect. The text
          // texture is then drawn over it.
          glClearScissor.set(fitRect, srcRect).enable()
          val color = textSettings.color
          glInvertCutRect.enable(glProgramInvertCut)
          glProgramInvertCut.setUniformBackground_color(
            android.graphics.Color.red(color) / 255f,
            android.graphics.Color.green(color) / 255f,
            android.graphics.Color.blue(color) / 255f,
            android.graphics.Color.alpha(color) / 255f
          )
          glInvertCutRect.draw()
          glInvertCutRect.disable()
          glClearScissor.disable()
        }

        if (!requested.isPreviewMode) {
          val rect = obtainSpriteDestinationRect(requested.transformation)
          val pixelSize = (rect.width() * rect.height()).roundToLong()
          // Outside preview, the texture is rendered synchronously at the size this output needs,
          // before it is uploaded below.
          loadBitmapCache(pixelSize, true)
          rect.recycle()
        }

        // If the upload fails, cacheReady is cleared so the next draw requests the cache again.
        if (!glTexture.updateTexture()) {
          flagAsIncomplete()
          cacheReady = false
        } else {
          glLayerRect.enable(glProgramSticker)
          glProgramSticker.setUniformImage(glTexture)
          glProgramSticker.setAndroidColorMatrix(textSettings.colorMatrix)
          glProgramSticker.setUniformOutsideLineColor(OUTSIDE_COLOR_RGBA)
          glProgramSticker.setUniformOutsideLineAspect(v5)
          // These are fractions of the requested region. For a 1000x500 region with an 800x400 fit
          // rect centered at (500, 250), the values are 0.5, 0.5, 0.8, 0.8, and the aspect is 2.
          glProgramSticker.setUniformOutsideRangeRect(v1, v2, v3, v4)
          glLayerRect.draw()
          glLayerRect.disable()
        }

      }

      recycle()

      // Runs after every preview frame so the cache size follows the current zoom. Small changes
      // are ignored by the step check.
      if (requested.isPreviewMode) {
        loadBitmapCache()
      }
    }
  }

  @MainThread
  override fun onDrawUI(canvas: Canvas) {
    super.onDrawUI(canvas)

    if (textSettings.isInEditMode) {

      // Draw snapping UI if needed
      RecyclerMark.obtain().run {


        val snapping = snappingHelper

        val spriteScreenBounds = obtainSpriteScreenBounds(withRotation = false)
        last.setAlsoRecyclable(spriteScreenBounds)
        last = spriteScreenBounds

        val spriteVectorOnScreen: TransformedVector = obtainSpriteVector(imageToScreenUITransformation); last.setAlsoRecyclable(spriteVectorOnScreen); last = spriteVectorOnScreen
        val currentRect = obtainSpriteScreenBounds(); last.setAlsoRecyclable(currentRect); last = currentRect
        // Draw the snapping
        snapping.drawSnappingGuides(canvas, spriteVectorOnScreen, spriteScreenBounds, currentRect, showState.getVisibleImageRegion(imageToScreenUITransformation, MultiRect.obtainIn(this)))


        recycle()
      }


      updateBackgroundElement()
      backgroundElement.draw(canvas)
    }

  }

  @OnEvent("TransformSettings.HORIZONTAL_FLIP")
  fun onFlipImage(transformSettings: TransformSettings) {
    // Keeps the text layer's horizontal flip equal to the image's flip.
    if (transformSettings.isHorizontalFlipped != textSettings.isHorizontalFlipped) {
      textSettings.flipHorizontal()
    }
  }

  @MainThread
  override fun onMotionEvent(event: TransformedMotionEvent) {

    RecyclerMark.obtain().run {
      if (isMovable) {
        updateBackgroundElement()

        baseVector.updateTransformation(imageToScreenUITransformation, imageRect.width(), imageRect.height())
        moveVector.updateTransformation(imageToScreenUITransformation, imageRect.width(), imageRect.height())
        backgroundVector.updateTransformation(imageToScreenUITransformation, imageRect.width(), imageRect.height())

        val textureScreenRect = obtainSpriteScreenBounds(); last.setAlsoRecyclable(textureScreenRect); last = textureScreenRect
        val snapRect = showState.getVisibleImageRegion(imageToScreenUITransformation, MultiRect.obtainIn(this))

        if (event.isCheckpoint) {


          baseVector.setRelativeSource(
            textSettings.spriteX,
            textSettings.spriteY,
            textSettings.stickerSize,
            textSettings.stickerRotation
          )
          val element = backgroundElement.getTouchedElement(event.screenEvent.getPosition(0))
          // A background thumb takes over the gesture. It changes only the padding, never
          // position, scale or rotation.
          adjustingBackground = element?.id == ScaleBackgroundBoundingBoxUIElement.ELEMENT_ADJUST_BACKGROUND
          if (adjustingBackground) {
            edgeTouched = true
            val touchVector = backgroundElement.obtainLocalToWorldTransformedVector()
            touchVector.setSource(element!!.worldX, element.worldY)
            backgroundVector.setDestination(touchVector.destinationPositionX, touchVector.destinationPositionY)
            touchVector.recycle()
            backgroundVector.relativeSourceRadiusShortSide = textSettings.paddingRelativeToImageSmallerSide / paddingScale
            // The stored radius becomes the touched thumb distance plus the sprite radius. Moves
            // then subtract the sprite radius again, so only the padding part changes.
            backgroundVector.destinationRadius += baseVector.destinationRadius
          } else {
            edgeTouched = element is EdgeUIElement
          }
          if (edgeTouched) {
            fixedCenterX = baseVector.destinationPositionX
            fixedCenterY = baseVector.destinationPositionY
            // Scaling and rotating from an edge or thumb pivot around the sprite center instead of
            // the finger midpoint.
            event.screenEvent.setFixedCenterPoint(fixedCenterX, fixedCenterY)
          }

          val diff = event.screenEvent.obtainTransformDifference(); last.setAlsoRecyclable(diff); last = diff
          val currentDistance = diff.distance


          // At each checkpoint, the current values are mapped into the snap system. Moves then map
          // back out of it, so an active snap acts as an offset and is not applied twice.
          val newPosX = snappingHelper.mapXToSnapSystem(baseVector.destinationPositionX, snapRect, textureScreenRect)
          val newPosY = snappingHelper.mapYToSnapSystem(baseVector.destinationPositionY, snapRect, textureScreenRect)
          val newRotation = snappingHelper.mapRotationToSnapSystem(baseVector.destinationRotation, currentDistance)
          baseVector.setDestination(positionX = newPosX, positionY = newPosY, rotation = newRotation )
          snappingHelper.reset()
        } else if (event.isRelease) {
          snappingHelper.reset()
        } else {
          if (edgeTouched) {
            event.screenEvent.setFixedCenterPoint(fixedCenterX, fixedCenterY)
          }

          if (adjustingBackground) {
            val diff = event.screenEvent.obtainTransformDifference()
            val orthogonalDistance = diff.orthogonalDistanceTo(backgroundVector.destinationPositionX, backgroundVector.destinationPositionY)
            // The new padding radius is the start radius plus how far the finger moved along the
            // thumb direction, minus the sprite radius. butMin keeps it from going below 0.
            moveVector.destinationRadius = (backgroundVector.destinationRadius + orthogonalDistance - baseVector.destinationRadius).butMin(0f)
            // This is the inverse of the division by paddingScale at the gesture start. The stored
            // padding stays relative to the image's smaller side.
            textSettings.paddingRelativeToImageSmallerSide = moveVector.relativeSourceRadiusShortSide * paddingScale
            diff.recycle()
          } else {
            moveVector.setDestination(baseVector.destinationPositionX, baseVector.destinationPositionY, baseVector.destinationRadius, baseVector.destinationRotation)

            val diff = event.screenEvent.obtainTransformDifference(); last.setAlsoRecyclable(diff); last = diff
            moveVector.setDestinationPositionOffset(diff.xDiff, diff.yDiff)

            // calculate the rotation by snap system
            moveVector.destinationRadius *= diff.scale
            // Rotation snaps only for multi-finger gestures or edge drags. A one-finger move keeps
            // the angle as it is.
            moveVector.destinationRotation = snappingHelper.mapRotationFromSnapSystem(
              moveVector.destinationRotation + diff.angleDiff,
              diff.distance,
              event.pointerCount > 1 || edgeTouched
            )
            // The position is snapped first and then clamped to the visible image region. The
            // sprite center never leaves that region.
            moveVector.setDestinationPosition(
              snappingHelper.mapXFromSnapSystem(moveVector.destinationPositionX, snapRect, textureScreenRect),
              snappingHelper.mapYFromSnapSystem(moveVector.destinationPositionY, snapRect, textureScreenRect)
            )
            // bind position on visible image.
            moveVector.setDestinationPosition(
              positionX = MathUtils.clamp(moveVector.destinationPositionX, snapRect.left, snapRect.right),
              positionY = MathUtils.clamp(moveVector.destinationPositionY, snapRect.top, snapRect.bottom)
            )

            // write position in text assets settings object
            textSettings.setPosition(
              moveVector.relativeSourcePositionX,
              moveVector.relativeSourcePositionY,
              moveVector.sourceRotation,
              moveVector.relativeSourceRadiusShortSide
            )

            // The applied snap offset is added to the base vector, so following moves continue
            // from the snapped place.
            if (snappingHelper.hasOffset()) {
              baseVector.setDestinationPositionOffset(snappingHelper.appliedOffsetX, snappingHelper.appliedOffsetY)
            }
          }
        }


      }
      recycle()
      render()
    }

  }

  override fun onRebound() {
    super.onRebound()
    // All cache state is cleared, and cachedPixelSize is reset to -1 so the next load always
    // re-renders.
    cacheReady = false
    cacheRenderPending = false

    cachedPixelSize = -1L

    render()
  }

  /**
   * onStateChangeEvent for state changes in the layer settings
   */
  override fun onStateChangeEvent(event: String) {
    // Position, padding and color filter changes only redraw with the existing texture. Color,
    // config, invert, seed and text changes rebuild the texture through refresh.
    when (event) {

      "TextDesignLayerSettings.EDIT_MODE" -> {
        render()
      }
      "TextDesignLayerSettings.STATE_REVERTED" -> {
        refresh()
        render()
      }

      "TextDesignLayerSettings.SpriteLayer.PLACEMENT_INVALID",
      "TextDesignLayerSettings.SpriteLayer.POSITION",
      "TextDesignLayerSettings.SpriteLayer.COLOR_FILTER",
      "TextDesignLayerSettings.PADDING" -> {
        render()
      }
      "TextDesignLayerSettings.COLOR",
      "TextDesignLayerSettings.CONFIG",
      "TextDesignLayerSettings.INVERT",
      "TextDesignLayerSettings.SEED",
      "TextDesignLayerSettings.TEXT" -> {
        refresh()
      }
    }
  }

  @MainThread
  @OnEvent("EditorShowState.TRANSFORMATION")
  override fun onWorldTransformationChanged(showState: EditorShowState) {
    super.onWorldTransformationChanged(showState)
  }

  /**
   * Marks the layout as dirty and re-renders the cache.
   */
  fun refresh(sync: Boolean = true): Boolean {
    // Skip if we are in the middle of the render process
    if (cacheRenderPending && !sync) {
      return false
    }

    layoutDirty = true
    cachedPixelSize = -1L

    // Resetting cachedPixelSize forces the size check to pass. The load itself is always
    // synchronous. The sync argument only decides whether a pending render makes this return false
    // early. With a render pending, loadBitmapCache also returns false.
    return loadBitmapCache(sync = true)
  }

  override fun setImageRect(rect: Rect) {
    imageRect.set(rect)

    // The division is done on Int before toFloat. A 4000x3000 rect gives 8000 / 3000 = 2, so
    // paddingScale is 2.0.
    paddingScale = (2 * max(imageRect.width(), imageRect.height()) / min(imageRect.width(), imageRect.height())).toFloat()

    with(paint) {
      alpha = 255
      isFilterBitmap = true
      isAntiAlias = true
    }

    screenWidth = displayMetrics.widthPixels
    screenHeight = displayMetrics.heightPixels

    if (!textSettings.hasInitialPosition()) {
      setInitialPosition()
    }
    render()
  }

  @MainThread
  open fun setInitialPosition() {
    RecyclerMark.obtain().run {
      val vector = obtainSpriteVector(imageToScreenUITransformation); last.setAlsoRecyclable(vector); last = vector
      val visibleRect = showState.obtainVisibleImageRegion(); last.setAlsoRecyclable(visibleRect); last = visibleRect

      // A new layer is centered in the visible region, sized at 0.75 of its smaller side, with no
      // rotation.
      vector.setDestination(
        visibleRect.centerX(),
        visibleRect.centerY(),
        min(visibleRect.width(), visibleRect.height()) * 0.75f,
        0f
      )
      textSettings.setPosition(
        vector.relativeSourcePositionX,
        vector.relativeSourcePositionY,
        vector.sourceRotation,
        vector.relativeSourceRadiusShortSide
      )

      if (transformSettings.isHorizontalFlipped != textSettings.isHorizontalFlipped) {
        textSettings.flipHorizontal()
      }

      recycle()
    }
  }

  private fun updateBackgroundElement() {
    val spriteVectorOnScreen = obtainSpriteVector(imageToScreenUITransformation)
    backgroundElement.worldTransformation = imageToScreenUITransformation
    backgroundElement.setPos(spriteVectorOnScreen.sourcePositionX, spriteVectorOnScreen.sourcePositionY)
    backgroundElement.rotation = spriteVectorOnScreen.sourceRotation
    backgroundElement.enableBackgroundAdjustThumbs = textSettings.isInverted
    backgroundElement.relativeBackgroundSize = textSettings.padding.toFloat() / paddingScale

    if (textSettings.isInverted) {
      backgroundElement.makeContrastTo(textSettings.color)
    } else {
      backgroundElement.resetContrast()
    }


    val spriteDstRect = obtainSpriteDestinationRect(imageToScreenUITransformation)
    backgroundElement.setSize(
      spriteDstRect.width(),
      spriteDstRect.height()
    )
    spriteDstRect.recycle()
    spriteVectorOnScreen.recycle()
  }



  /**
   * Must stay below rendererName, because the task's superclass constructor reads that name while
   * this object is being initialized.
   */
  private val renderTask = TextureRenderTask()
  private val textRenderer = TextDesignRenderer(stateHandler)

  init {
    setWillDrawUi(true)
  }

  /**
   * Renders a TextDesignSticker to a GlTexture.
   */
  private inner class TextureRenderTask
    : ThreadUtils.ReplaceThreadRunnable(rendererName) {
    private val lock = ReentrantLock()

    private lateinit var textDesign: TextDesign
    private lateinit var text: String


    /**
     * run after finished a cache try (cancel or done).
     */
    private fun finishCacheUpdate() {
      cacheRenderPending = false
      render()
    }


    /**
     * Function that do the actual rendering to the GlTexture instance.
     */
    private fun drawTextToTexture() {
      val requestedPixelSize = requestedPixelSize
      var preferredPixelSize: Float = requestedPixelSize * resolutionScale
      preferredPixelSize = Math.rint(preferredPixelSize.toDouble()).toFloat()
      var iPreferredPixelSize = preferredPixelSize.toDouble()

      // The text layout is rebuilt only when refresh marked it dirty or none exists. Size-only
      // reloads reuse the current layout.
      if (layoutDirty || !textRenderer.hasLayout) {
        textRenderer.createLayout(textDesign, text, textSettings.seed)
        layoutDirty = false
      }

      val aspect = textRenderer.calculateAspect()

      // atlas max 2048x2048
      val maxSize = 2048

      // Width and height are chosen so their product is close to the preferred pixel count at the
      // layout aspect. For example, 1,000,000 pixels at aspect 4 gives width sqrt(4,000,000) =
      // 2000 and height 2000 / 4 = 500.
      var textureWidth = sqrt(iPreferredPixelSize * aspect).roundToInt().butMin(1)
      var textureHeight = (textureWidth / aspect).roundToInt()

      if (textureWidth > maxSize) {
        textureWidth = maxSize
        textureHeight = (textureWidth / aspect).roundToInt()
      }

      // Checked after the width clamp so both sides stay within 2048 and keep the aspect. For
      // example, 1,000,000 pixels at aspect 0.25 gives 500x2000. 10,000,000 pixels at aspect 1
      // gives 3162, which is clamped to 2048x2048.
      if (textureHeight > maxSize) {
        textureHeight = maxSize
        textureWidth = (textureHeight * aspect).roundToInt()
      }

      // A very wide or very tall aspect can round one side to 0. The frame is then marked
      // incomplete and cacheReady stays unchanged. run's finally block still clears the pending
      // flag.
      if (textureWidth < 1 || textureHeight < 1) {
        flagAsIncomplete()
        return
      }

      glTexture.setSize(textureWidth, textureHeight)

      val canvas = glTexture.lockCanvas()
      if (canvas != null) {
        try {
          canvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR)
          sourceWidth = textureWidth
          sourceHeight = textureHeight

          val renderedAspect = textRenderer.calculateAspect()
          if (textSettings.hasStickerConstraintWidth() && renderedAspect < 1f) {
            // With a width constraint and a tall layout, the stored size is divided by the aspect.
            // For example, 0.2 at aspect 0.5 becomes 0.4.
            textSettings.stickerSize /= renderedAspect
          }

          textSettings.serializeAspect = renderedAspect

          // render new values if the aspect changed
          render()

          textRenderer.drawToCanvas(canvas, textureWidth.toFloat(), textSettings.color, textSettings.isInverted)
        } finally {
          glTexture.unlock()
        }
      } else {
        flagAsIncomplete()
      }
      cacheReady = true
    }

    /**
     * Renders the cache texture.
     */
    @Synchronized
    @WorkerThread
    override fun run() {
      lock.withLock {
        // Text and design are read once per run. Changes made during rendering reach the texture
        // only through a later refresh.
        try {
          text = textSettings.text
          textDesign = textSettings.stickerConfig
          drawTextToTexture()
        } catch (e: Exception) {
          e.printStackTrace()
        } finally {
          // Runs even after an exception or an early return. Otherwise cacheRenderPending would
          // stay true and block every later cache load.
          finishCacheUpdate()
        }
      }
    }
  }
}
