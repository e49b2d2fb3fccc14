/*
 * Shows the editor preview on a GL surface and turns touch input into layer edits or canvas pan
 * and zoom. The platform touch handler maps each event through the inverse of uiSafeTransformation
 * before the TransformedMotionEvent overload chooses between double tap, click selection,
 * forwarding to a layer, and pinch or pan that updates showState's transformation. Transformation
 * events copy the world transformation into uiSafeTransformation, and each GL frame copies that
 * into glSafeTransformation before rendering through roxOperator, which exists only after glSetup
 * succeeds and is released on detach. Bitmap capture is a handshake through the companion flags
 * between renderOffscreen on a worker thread and onDrawLayer on the GL thread.
 */
package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import ly.img.android.R
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.constant.CanvasMode
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

open class GlGround @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImgLyUISurfaceView(context, attrs, defStyleAttr), RoxOperator.Callback {

  /**
   * Shared by every instance and marked volatile because renderOffscreen writes these on its own
   * thread while onDrawLayer reads them on the GL thread.
   */
  companion object {
    // Allows to render Bitmap from other thread
    @Volatile private var offscreenRendering: Boolean = false
    /**
     * Read by renderOffscreenFromGlMainThread to choose between copying only the visible image
     * region and copying the whole surface.
     */
    @Volatile private var offscreenCropToFit: Boolean = false
    /**
     * Stays null until the GL thread has produced a capture; renderOffscreen polls for a non-null
     * value and then clears it again.
     */
    @Volatile private var offscreenBitmap: Bitmap? = null

    /**
     * Upper clamp of the pinch factor relative to the fit-to-stage scale; the lower clamp is 1, so
     * the view cannot be zoomed out below the fitted size.
     */
    var MAX_ZOOM: Float = 30f
  }

  init {
    this.id = R.id.glGroundView
  }

  // region [LAZY]
  private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
  /**
   * Resolved on first access, so stateHandler must be usable by the time any of these is read.
   */
  private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
  private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
  private val canvasSettings: CanvasSettings by lazy { stateHandler.getStateModel(CanvasSettings::class.java) }
  // endregion

  private var backgroundColor: FloatArray = floatArrayOf(0f, 0f, 0f, 1f)
  /**
   * Set by startExport; onDrawLayer clears it as soon as editorSaveState is no longer in export
   * mode.
   */
  private var allowBackgroundRender: Boolean = false

  /**
   * User zoom factor in the range 1 to MAX_ZOOM, multiplied later by the fit scale; translateX and
   * translateY are the pan offset in view pixels subtracted from the visible stage center.
   */
  private var scale: Float = 1f
  private var translateX = 0f
  private var translateY = 0f

  /**
   * Values captured at the start of a gesture; every move computes the new zoom and pan from these
   * plus the total difference since that start, rather than adding up small steps.
   */
  private var startScale: Float = 0f
  private var startTranslateX: Float = 0f
  private var startTranslateY: Float = 0f

  /**
   * Reused on every move as the arguments to setTransformation so no arrays are allocated per
   * event.
   */
  private val cropCenter = FloatArray(2)
  private val stageOffset = FloatArray(2)

  var roxOperator: RoxOperator? = null

  /**
   * Gesture mode flags chosen per event in onTouchEvent and always cleared on release.
   */
  private var moveSpritesMode = false
  private var multiTouchActive = false
  private var layerTouchActive = false
  /**
   * Layer found by hit test at the start of a drag when sprites can move without selection; it is
   * kept for the whole drag so the same layer follows the finger.
   */
  var currentTempMovableLayer: AbsLayerSettings? = null

  /**
   * uiSafeTransformation is written on the main thread from the world transformation;
   * glSafeTransformation is a copy taken at the start of each GL frame so the frame works from one
   * stable value.
   */
  var uiSafeTransformation: Transformation = Transformation.permanent()
  var glSafeTransformation: Transformation = Transformation.permanent()
  /**
   * Set to (0, 0, width, height) in onSizeChanged.
   */
  var stage: Rect = Rect()

  @SuppressLint("ClickableViewAccessibility")
  @MainThread
  override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
    // The inverse maps view coordinates back into the world space the layers use for hit tests and
    // dragging.
    val inverse = uiSafeTransformation.obtainInverted()
    val transformedEvent = TransformedMotionEvent.obtain(motionEvent, inverse)
    inverse.recycle()

    try {
      return onTouchEvent(transformedEvent)
    } finally {
      // Recycled in finally so the pooled event is returned even if the handler throws.
      transformedEvent.recycle()
    }
  }

  @MainThread
  open fun onTouchEvent(event: TransformedMotionEvent): Boolean {
    // One finger pans the canvas only when sprites need to be selected before they can move;
    // otherwise one finger can drag sprites directly.
    val checkMoveSpriteMode = !canvasSettings.moveSpritesWithoutSelection &&
        showState.hasCanvasMode(CanvasMode.PAN_ENABLED) &&
        event.pointerCount == 1

    // Two-finger zoom is not started while a temporarily movable layer is being dragged.
    val checkMultiTouchActive = currentTempMovableLayer == null &&
        showState.hasCanvasMode(CanvasMode.ZOOM_ENABLED) &&
        event.pointerCount == 2

    val checkClick = showState.hasCanvasMode(CanvasMode.CLICK_ENABLED) && event.hasClicked()
    val checkDoubleTap = showState.hasCanvasMode(CanvasMode.DOUBLE_TAP_ENABLED) && event.hasDoubleTapped()

    when {
      // Entered when a pan or zoom condition holds for this event or no gesture mode is running; a
      // running mode whose condition no longer holds, such as a zoom after one finger lifts, falls
      // to the else branch and only waits for the release.
      checkMoveSpriteMode || checkMultiTouchActive || (!multiTouchActive && !moveSpritesMode) -> {
        moveSpritesMode = checkMoveSpriteMode
        multiTouchActive = checkMultiTouchActive

        // A double tap takes priority over a click.
        if (checkDoubleTap) {
          showState.notifyLayerDoubleTapped()
        } else if (checkClick) {
          // Any layer touch in progress is cancelled before the selection can change.
          if (layerTouchActive) {
            layerTouchActive = false
            showState.notifyCanceledLayerEvent()
          }
          var selected: AbsLayerSettings? = null
          layerListSettings.acquireLayerReadLock()
          try {
            val layerSettingsList = layerListSettings.getLayerSettingsList()
            // Walks from the last layer, drawn on top, down to the first; the first selectable
            // layer that responds wins, and if none does the selection is cleared to null.
            for (index in layerSettingsList.lastIndex downTo 0) {
              val settings = layerSettingsList[index]
              if (settings.layer.isSelectable && settings.layer.doRespondOnClick(event)) {
                selected = settings
                break
              }
            }
          } finally {
            layerListSettings.releaseLayerReadLock()
          }
          layerListSettings.selected = selected
        } else if (!moveSpritesMode && !multiTouchActive) { // just forward simple events
          if (event.isCheckpoint) {
            showState.notifyLayerTouchStart()
          }

          val active = layerListSettings.active

          val layer = active?.layer
          if (layer != null) {
            layerTouchActive = true
            layer.onMotionEvent(event)
          } else if (canvasSettings.moveSpritesWithoutSelection) {
            // The hit test runs only at a checkpoint; later moves reuse currentTempMovableLayer,
            // and if nothing was hit at the start the rest of the drag does nothing.
            if (event.isCheckpoint || currentTempMovableLayer != null) {
              val sprite = currentTempMovableLayer ?: findMovableLayerSettings(event)

              if (sprite != null) {
                currentTempMovableLayer = sprite

                // The temporary move flag is set only around this single call, so the layer
                // behaves as if selected without changing the selection.
                sprite.isInTempMoveMode = true
                layerTouchActive = true
                sprite.layer.onMotionEvent(event)
                sprite.isInTempMoveMode = false
              }
            }
          }

          if (event.isRelease) {
            if (currentTempMovableLayer != null) {
              // History is saved only when a temporarily movable layer was dragged.
              stateHandler.getStateModel(HistoryState::class.java).save(0, LayerListSettings::class.java)
            }
            currentTempMovableLayer = null
            showState.notifyLayerTouchEnd()
          }
        } else {
          if (layerTouchActive) {
            layerTouchActive = false
            showState.notifyCanceledLayerEvent()
          }
          // A checkpoint only records the starting values; the view changes on the following
          // moves.
          if (event.isCheckpoint) {
            startTranslateX = translateX
            startTranslateY = translateY
            startScale = scale
          } else {
            val transformDifference = event.obtainTransformDifference()
            val screenDiff = event.screenEvent.obtainTransformDifference()

            val visibleStage = showState.getVisibleStage(MultiRect.obtain())
            val cropRect = transformSettings.obtainCropRect()

            // Uses the difference of the raw screen event, so the pinch is measured in view pixels
            // and not in world space.
            scale = startScale * screenDiff.scale

            scale = MathUtils.clamp(scale, 1f, MAX_ZOOM)

            // Fit scale of the crop into the visible stage; with a 1000x800 stage and a 2000x1000
            // crop it is min(0.5, 0.8) = 0.5, and a pinch scale of 2 gives currentScale 1.0.
            val minScale = Math.min(visibleStage.width() / cropRect.width(), visibleStage.height() / cropRect.height())
            // The 0.001 floor keeps the scale above zero when the visible stage has no size.
            val fillScale = Math.max(0.001f, minScale)

            val currentScale = scale * fillScale

            // How far the scaled crop overhangs the stage on each side; in the example above (2000
            // - 1000) / 2 = 500 horizontally and (1000 - 800) / 2 = 100 vertically, so translateX
            // stays within -500 and 500.
            val borderXSpace = (cropRect.width() * currentScale - visibleStage.width()) / 2f
            val borderYSpace = (cropRect.height() * currentScale - visibleStage.height()) / 2f

            // Dragging right gives a positive xDiff, lowering translateX, and since stageOffset is
            // the stage center minus translateX the image follows the finger.
            translateX = MathUtils.clamp(startTranslateX - screenDiff.xDiff, -borderXSpace.butMin(0f), borderXSpace.butMin(0f))
            translateY = MathUtils.clamp(startTranslateY - screenDiff.yDiff, -borderYSpace.butMin(0f), borderYSpace.butMin(0f))

            cropCenter[0] = cropRect.centerX()
            cropCenter[1] = cropRect.centerY()
            stageOffset[0] = visibleStage.centerX() - translateX
            stageOffset[1] = visibleStage.centerY() - translateY

            showState.setTransformation(currentScale, cropCenter, stageOffset)

            // The pooled difference and rectangles are returned once the transformation has been
            // set.
            transformDifference.recycle()
            cropRect.recycle()
            visibleStage.recycle()
          }
        }
      }

      else -> {
        // Only a release is handled here: it cancels any layer touch, reports the end of the touch
        // and leaves both gesture modes.
        if (event.isRelease) {
          if (layerTouchActive) {
            layerTouchActive = false
            showState.notifyCanceledLayerEvent()
          }
          showState.notifyLayerTouchEnd()
          moveSpritesMode = false
          multiTouchActive = false
        }
      }
    }

    // Every release resets the modes, whichever branch ran above.
    if (event.isRelease) {
      layerTouchActive = false
      moveSpritesMode = false
      multiTouchActive = false
    }

    // Every event is consumed.
    return true
  }

  override fun equals(other: Any?): Boolean {
    return other != null && javaClass == other.javaClass
  }

  /**
   * Same top-down hit test as click selection, but returns the layer instead of selecting it.
   */
  fun findMovableLayerSettings(event: TransformedMotionEvent): AbsLayerSettings? {
    layerListSettings.acquireLayerReadLock()
    try {
      val layerSettingsList = layerListSettings.getLayerSettingsList()
      for (index in layerSettingsList.lastIndex downTo 0) {
        val settings = layerSettingsList[index]
        if (settings.layer.isSelectable && settings.layer.doRespondOnClick(event)) {
          return settings
        }
      }
      return null
    } finally {
      layerListSettings.releaseLayerReadLock()
    }
  }

  public override fun getAllowBackgroundRender(): Boolean = allowBackgroundRender

  @WorkerThread
  override fun glSetup(): Boolean {
    // Setup needs a sized stage and an image rect wider than 1 pixel; otherwise roxOperator stays
    // null and renders on it are skipped.
    if (stage.width() > 0 && stage.height() > 0 && showState.imageRect.width() > 1) {
      val operator = RoxOperator(stateHandler, false)
      operator.setOperations(*showState.roxOperationClasses)
      operator.setExportOperations(*ResourceUtils.recursiveClassArrayLoad(R.array.imgly_operator_export_stack, RoxOperation::class))
      // As callback, onResultDirty on this view triggers a new render.
      operator.setCallback(this)
      roxOperator = operator

      return true
    }

    return false
  }

  /**
   * Matches equals, which treats any two instances of the same runtime class as equal.
   */
  override fun hashCode(): Int {
    return javaClass.hashCode()
  }

  @MainThread
  @OnEvent("EditorShowState.UI_OVERLAY_INVALID")
  override fun invalidate() {
    super.invalidate()
  }

  @AnyThread
  open fun notifyRender() {
    render(false)
  }

  @OnEvent("LayerListSettings.LAYER_LIST")
  internal fun onAttachLayer() {
    // Layers whose onAttached returns true also receive the current stage size.
    if (isAttached) {
      layerListSettings.acquireLayerReadLock()
      try {
        for (settings in layerListSettings.getLayerSettingsList()) {
          val layer = settings.layer
          if (layer.onAttached()) {
            layer.onSizeChanged(stage.width(), stage.height())
          }
        }
      } finally {
        layerListSettings.releaseLayerReadLock()
      }
    }
  }

  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    // Registers this view as the current preview display; cleared in onDetachedFromUI.
    showState.currentPreviewDisplay = this

    // Set here so touches map correctly before the first transformation event arrives.
    val tempTransformation = showState.obtainWorldTransformation()
    uiSafeTransformation.set(tempTransformation)
    tempTransformation.recycle()

    backgroundColor = stateHandler.getSettingsModel(LayerListSettings::class.java).backgroundColor

    layerListSettings.acquireLayerReadLock()
    try {
      for (settings in layerListSettings.getLayerSettingsList()) {
        settings.layer.onAttached()
      }
    } finally {
      layerListSettings.releaseLayerReadLock()
    }

    onAttachLayer()
    notifyRender()
  }

  override fun onDetachedFromUI(stateHandler: StateHandler) {
    super.onDetachedFromUI(stateHandler)

    layerListSettings.acquireLayerReadLock()
    try {
      for (settings in layerListSettings.getLayerSettingsList()) {
        settings.layer.onDetached()
      }
    } finally {
      layerListSettings.releaseLayerReadLock()
    }

    // Released and set to null so the next glSetup builds a new operator.
    roxOperator?.onRelease()
    roxOperator = null

    showState.currentPreviewDisplay = null
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Until the GL preview is ready the Canvas is filled with the background color.
    if (!showState.isPreviewReady()) {
      canvas.drawColor(stateHandler.getSettingsModel(LayerListSettings::class.java).getBackgroundColorInt())
    }

    layerListSettings.acquireLayerReadLock()
    try {
      val layerSettingsList = layerListSettings.getLayerSettingsList()
      // Drawn from the first layer to the last so later layers' UI lies on top; only layers that
      // already exist, implement UIOverlayDrawer and report willDrawUi draw.
      for (index in 0 until layerSettingsList.size) {
        (layerSettingsList[index].layerIfExist as? UIOverlayDrawer)?.let {
          if (it.willDrawUi) {
            it.onDrawUI(canvas)
          }
        }
      }
    } finally {
      layerListSettings.releaseLayerReadLock()
    }
  }

  @WorkerThread
  override fun onDrawGl() {
    // Each frame starts from the same GL state before the viewport is cleared to the background
    // color.
    GLES20.glDisable(GLES20.GL_BLEND)
    GLES20.glDisable(GLES20.GL_DITHER)
    GLES20.glDisable(GLES20.GL_CULL_FACE)
    GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
    GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)

    GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)

    val color = backgroundColor
    GlClearScissor.viewPortClear(color[0], color[1], color[2], color[3])

    onDrawLayer()
  }

  @WorkerThread
  open fun onDrawLayer() {
    glSafeTransformation.set(uiSafeTransformation)
    // The export flag lasts only while export mode is active; once that ends normal preview
    // rendering resumes.
    if (allowBackgroundRender && !editorSaveState.isInExportMode) {
      allowBackgroundRender = false
    }

    // During export the operator renders with false, and the preview notification and offscreen
    // capture are skipped.
    if (allowBackgroundRender) {
      roxOperator?.render(false)
    } else {
      roxOperator?.render(true)
      showState.glPreviewRendered()

      // The capture is taken in the same GL pass, right after the preview has been rendered.
      if (offscreenRendering) {
        offscreenBitmap = renderOffscreenFromGlMainThread()
      }
    }
  }

  @OnEvent("EditorShowState.PAUSE", ignoreReverts = true, doInitCall = false)
  fun onPauseEvent2() {
    onPauseEvent()
  }

  @MainThread
  @OnEvent("EditorShowState.PREVIEW_IS_READY")
  fun onPreviewRendered() {
    invalidate()
  }

  @AnyThread
  override fun onResultDirty() {
    notifyRender()
  }

  @OnEvent("EditorShowState.RESUME", ignoreReverts = true, doInitCall = false)
  fun onResumeEvent2() {
    onResumeEvent()
  }

  @OnEvent("LayerListSettings.BACKGROUND_COLOR")
  internal fun onSetBackgroundColor(layerListSettings: LayerListSettings) {
    backgroundColor = layerListSettings.backgroundColor
    notifyRender()
  }

  /**
   * Float.MIN_VALUE marks the ratio as unset, so only the first size fixes it; 1080 by 1920 gives
   * 0.5625, and later size changes leave it unchanged.
   */
  private var aspectRatio = Float.MIN_VALUE

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    if (aspectRatio == Float.MIN_VALUE) {
      aspectRatio = w.toFloat() / h
    }

    // The stage is updated before the layers are told the new size.
    stage.set(0, 0, w, h)

    layerListSettings.acquireLayerReadLock()
    try {
      for (settings in layerListSettings.getLayerSettingsList()) {
        settings.layer.onSizeChanged(stage.width(), stage.height())
      }
    } finally {
      layerListSettings.releaseLayerReadLock()
    }
  }

  @OnEvent("LoadState.SOURCE_INFO")
  fun onSourceLoaded(loadState: LoadState) {
    // Only video sources have format info; for those the surface frame rate follows the source
    // frame rate.
    loadState.videoSource?.fetchFormatInfo()?.let {
      setFrameRate(it.frameRate.toFloat())
    }
  }

  @MainThread
  @OnEvent("EditorShowState.TRANSFORMATION")
  open fun onTransformationChanges(showState: EditorShowState) {
    val tempTransformation = showState.obtainWorldTransformation()
    uiSafeTransformation.set(tempTransformation)
    tempTransformation.recycle()
    notifyRender()
  }

  @Deprecated("Use render() instead", ReplaceWith("render()", "ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView"))
  override fun postInvalidate() {
    super.postInvalidate()
  }

  @AnyThread
  @OnEvent(
      "EditorShowState.TRANSFORMATION",
      "EditorShowState.PREVIEW_DIRTY",
      "LayerListSettings.LAYER_LIST",
      "LayerListSettings.PREVIEW_DIRTY",
      "TransformSettings.CROP_RECT_TRANSLATE"
  )
  open fun previewForceRendering() {
    notifyRender()
  }

  @AnyThread
  override fun render(force: Boolean) {
    // Rendering is skipped while detached unless an export is running.
    if (isAttached || editorSaveState.isInExportMode) {
      super.render(force)
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
  @WorkerThread
  @Synchronized
  open fun renderOffscreen(cropToFit: Boolean): Bitmap {
    // First waits until no other capture is in progress, because the flags are shared by all
    // instances.
    while (offscreenRendering) {
      try {
        Thread.sleep(1) // Wait until it is free to render from other thread/ or render to other bitmap
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
    }

    // The old bitmap is cleared before the flag is raised so a stale capture cannot be taken;
    // notifyRender then starts the GL pass that fills it.
    offscreenBitmap = null
    offscreenRendering = true
    offscreenCropToFit = cropToFit
    notifyRender()

    while (offscreenBitmap == null) {
      try {
        Thread.sleep(1)
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }
    }

    // Bitmap.copy returns a separate bitmap; clearing both fields afterwards frees the handshake
    // for the next caller.
    val result = offscreenBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
    offscreenBitmap = null
    offscreenRendering = false

    return result
  }

  /**
   * Renders the current content into a bitmap; must be called while the GL context is current.
   */
  @WorkerThread
  open fun renderOffscreenFromGlMainThread(): Bitmap {
    val texture = GlFrameBufferTexture()
    texture.setBehave(GLES20.GL_LINEAR)

    // The framebuffer texture takes the view's size, and the operator renders into it instead of
    // onto the screen.
    texture.changeSize(width, height)
    try {
      texture.startRecord(true, 0)
      roxOperator?.render(true)
    } catch (e: Exception) {
      // A failed render is only printed; the texture is still stopped and copied below.
      e.printStackTrace()
    } finally {
      texture.stopRecord()
    }

    val rect = MultiRect.obtain()
    // Visible image region in view coordinates, computed from the GL-side snapshot and rounded to
    // whole pixels.
    val crop = showState.getVisibleImageRegion(glSafeTransformation, rect).obtainRounded()
    val cropX = crop.left
    // GL rows start at the bottom, so the top is flipped: with a stage 1000 high and a crop bottom
    // of 900, cropY is 100.
    val cropY = stage.height() - crop.bottom

    val cropW = crop.width()
    val cropH = crop.height()

    RectRecycler.recycle(rect)
    RectRecycler.recycle(crop)

    try {
      if (offscreenCropToFit) {
        return texture.copyToBitmap(cropX, cropY, cropW, cropH)
      } else {
        return texture.copyToBitmap()
      }
    } finally {
      // The GL texture is released in finally, after the bitmap copy has been made.
      texture.releaseGlContext()
    }
  }

  open fun startExport() {
    allowBackgroundRender = true
  }

  @MainThread
  @OnEvent("EditorShowState.STAGE_OVERLAP")
  fun updateStageOverlap() {
    // Below a scale of 1.01, effectively not zoomed in, the image is refitted to the stage; a
    // zoomed-in view is left as it is.
    if (showState.getScale() < 1.01f) {
      showState.fitImageToStage(true)
    }
  }
}
