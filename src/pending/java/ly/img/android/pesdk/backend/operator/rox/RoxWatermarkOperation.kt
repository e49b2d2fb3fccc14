package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.constant.RectEdge
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Watermark implementation for the Rox rendering structure.
 *
 * The watermark is rendered on the GPU.
 */
open class RoxWatermarkOperation : RoxGlOperation() {
  /**
   * Estimated memory factor this operation uses in comparison to the memory the size of the
   * source image uses.
   *
   * Note: This is an estimated value
   */
  override val estimatedMemoryConsumptionFactor: Float = 1.5f

  private val watermarkSettingsLazy = lazy {
    stateHandler.getStateModel(WatermarkSettings::class.java)
  }
  private val watermarkSettings: WatermarkSettings by watermarkSettingsLazy
  private val transformSettingsLazy = lazy {
    stateHandler.getStateModel(TransformSettings::class.java)
  }
  private val transformSettings: TransformSettings by transformSettingsLazy
  private val shapeDrawProgram by SetupInit { GlProgramShapeDraw() }
  private val watermarkTexture by SetupInit { GlImageTexture.Create.LINEAR() }
  private val watermarkRect by SetupInit { GlRect() }
  private val frameBufferTexture by SetupInit {
    GlFrameBufferTexture().apply {
      setBehave(GLES20.GL_LINEAR)
    }
  }

  private var watermarkReady = false

  private var loadInProgress = false

  private var cachedWidth: Float = -1f
  private var cachedHeight: Float = -1f

  private var imageSize: ImageSize? = null
  private var imageSizeChanged = false

  private val loadWatermarkBitmapTask: ThreadUtils.ReplaceThreadRunnable = LoadWatermarkBitmapTask()

  /**
   * -1 marks a size never cached. With CACHE_THRESHOLD 128 and a cached width of 1000, a width of
   * 1100 is still fresh, but 1128 is stale.
   */
  private fun isCacheStale(rect: MultiRect): Boolean {
    return cachedWidth == -1f || cachedHeight == -1f ||
      abs(rect.width - cachedWidth) >= CACHE_THRESHOLD ||
      abs(rect.height - cachedHeight) >= CACHE_THRESHOLD
  }

  /**
   * Generate the watermark rect
   */
  private fun obtainWatermarkRect(fitRect: MultiRect): MultiRect {
    // Inset and size scale with the shorter side of the fit rect, e.g. 2000x1000 with size 0.2
    // gives a 200 box.
    val inset = min(fitRect.width, fitRect.height) * watermarkSettings.inset
    val watermarkSize = watermarkSettings.size.toDouble() * min(fitRect.width, fitRect.height)
    val rect = MultiRect.generateCenteredRect(
      imageSize?.width?.toDouble() ?: watermarkTexture.width.toDouble(),
      imageSize?.height?.toDouble() ?: watermarkTexture.height.toDouble(),
      watermarkSize, watermarkSize
    )

    var anchor: RectEdge? = null

    var insetX = 0f
    var insetY = 0f

    when (watermarkSettings.alignment) {
      WatermarkSettings.Alignment.CENTER -> {
        insetX = fitRect.centerX()
        insetY = fitRect.centerY()
      }
      WatermarkSettings.Alignment.TOP_LEFT -> {
        anchor = RectEdge.TOP_LEFT
        insetX = fitRect.left + inset
        insetY = fitRect.top + inset
      }
      WatermarkSettings.Alignment.TOP_RIGHT -> {
        anchor = RectEdge.TOP_RIGHT
        insetX = fitRect.right - inset
        insetY = fitRect.top + inset
      }
      WatermarkSettings.Alignment.BOTTOM_LEFT -> {
        anchor = RectEdge.BOTTOM_LEFT
        insetX = fitRect.left + inset
        insetY = fitRect.bottom - inset
      }
      WatermarkSettings.Alignment.BOTTOM_RIGHT -> {
        anchor = RectEdge.BOTTOM_RIGHT
        insetX = fitRect.right - inset
        insetY = fitRect.bottom - inset
      }
    }

    // CENTER leaves anchor null and uses the fit rect's center as the offset.
    rect.setEdgeOffsetTo(anchor, insetX, insetY)

    return rect
  }

  /**
   * Draws the watermark over the source texture.
   *
   * @param requested that initiate's the rendering process. It contains all the necessary
   * data including the source operations which should be used.
   */
  override fun doOperation(requested: Requested): GlTexture? {
    var _return: GlTexture? = null
    val mark = RecyclerMark.obtain()
    // Request the source texture for this operation
    val sourceRequest = Request.generateSourceRequest(requested)
    val sourceTexture = requestSourceAsTexture(sourceRequest)
    sourceRequest.recycle()
    _return = sourceTexture

    if (watermarkSettings.image != null) {
      val fitRect = transformSettings.obtainFitRect(requested.transformation)
      mark.last.alsoRecyclable = fitRect
      mark.last = fitRect
      val width = fitRect.width
      val height = fitRect.height

      // A reload starts only when none is running and the size setting changed or the fit rect
      // drifted past CACHE_THRESHOLD. The cached size is stored before the task runs because the
      // task reads cachedWidth and cachedHeight.
      if (!loadInProgress && (imageSizeChanged || isCacheStale(fitRect))) {
        loadInProgress = true
        imageSizeChanged = false
        cachedWidth = width
        cachedHeight = height

        // Preview hands the load to the replaceable runnable, while export runs it inline so the
        // bitmap exists before this same pass draws.
        if (requested.isPreviewMode) {
          loadWatermarkBitmapTask()
        } else {
          loadWatermarkBitmapTask.run()
        }
      }

      if (!watermarkReady) {
        // Until a bitmap has loaded, the source passes through untouched and the result is marked
        // incomplete.
        flagAsIncomplete()
      } else {
        val region = requested.region
        val watermarkBounds = obtainWatermarkRect(fitRect)
        mark.last.alsoRecyclable = watermarkBounds
        mark.last = watermarkBounds

        // Regions that miss the watermark skip the copy and draw and return the source texture as
        // is.
        if (RectF.intersects(region, watermarkBounds)) {
          this.watermarkRect.setShape(watermarkBounds, target = region)

          // The frame buffer texture starts as a copy of the source texture,
          // every draw call while recording renders into it
          frameBufferTexture.copyFrom(sourceTexture)
          with(frameBufferTexture) {
            try {
              frameBufferTexture.startRecord(false, 0)

              watermarkRect.enable(shapeDrawProgram)

              shapeDrawProgram.setUniformImage(watermarkTexture)
              watermarkRect.draw()
              watermarkRect.disable()
            } catch (e: Exception) {
              e.printStackTrace()
            } finally {
              // Recording is always stopped, even when drawing throws, so the frame buffer is not
              // left bound.
              stopRecord()
            }
          }
          _return = frameBufferTexture
        }
      }
    }

    mark.recycle()
    return _return
  }

  /**
   * Resets the watermark state before rendering.
   */
  override fun glSetup(): Boolean {
    // Setup clears every cached state, so the watermark is loaded again for the new GL setup.
    watermarkReady = false
    loadInProgress = false
    cachedWidth = -1f
    cachedHeight = -1f
    imageSize = null
    return true
  }

  /**
   * An [OnEvent] annotated method is automatically invoked when a particular state change occurs.
   */
  @OnEvent("WatermarkSettings.SIZE", doInitCall = false)
  fun invalidateImageSize() {
    imageSizeChanged = true
    flagAsDirty()
  }

  /**
   * An [OnEvent] annotated method is automatically invoked when a particular state change occurs.
   */
  @OnEvent("WatermarkSettings.IMAGE", doInitCall = false)
  fun invalidateImageSource() {
    // A new image drops the cached size, so its aspect is read again from the new source, and it
    // chains to the size change to force a reload.
    watermarkReady = false
    imageSize = null
    invalidateImageSize()
  }

  /**
   * An [OnEvent] annotated method is automatically invoked when a particular state change occurs.
   */
  @OnEvent("WatermarkSettings.INSET", "WatermarkSettings.ALIGNMENT", doInitCall = false)
  fun invalidatePosition() {
    flagAsDirty()
  }

  /**
   * Loads the bitmap from the [ImageSource] of the [WatermarkSettings] in a size fitting
   * the cached fit rect and hands it to the watermark texture.
   */
  inner class LoadWatermarkBitmapTask :
    ThreadUtils.ReplaceThreadRunnable("WatermarkRenderer${System.identityHashCode(this@RoxWatermarkOperation)}") {
    override fun run() {
      val imageSource = watermarkSettings.image ?: return
      // The aspect is read from the source once and then kept in imageSize.
      val aspectRatio = imageSize?.aspect ?: imageSource.size.also {
        imageSize = it
      }.aspect

      val size = watermarkSettings.size * min(cachedWidth, cachedHeight)
      // The longer side gets the full size, e.g. size 200 with aspect 2 gives 200x100, and aspect
      // 0.5 gives 100x200.
      val (width, height) = if (aspectRatio > 1f) {
        size to size / aspectRatio
      } else {
        size * aspectRatio to size
      }

      val bitmap = imageSource.getBitmap(
        width.roundToInt(),
        height.roundToInt(),
        true
      )

      if (bitmap != null) {
        // Off the GL thread the bitmap goes through setBitmapFromWorker instead of being set
        // directly.
        if (Thread.currentThread() is GlThreadRunner) {
          watermarkTexture.bitmap = bitmap
        } else {
          watermarkTexture.setBitmapFromWorker(bitmap)
        }
        watermarkReady = true

        flagAsDirty()
      }

      // Cleared even when no bitmap was returned, so a later pass can retry while watermarkReady
      // stays false.
      loadInProgress = false
    }
  }

  companion object {
    /**
     * Redraw the watermark texture if the difference of the last and the new fit rect size is
     * at least this value
     */
    @JvmField
    var CACHE_THRESHOLD: Long = 128
  }
}
