/*
 * Removes the background of the source image on the GL pipeline using a segmentation mask.
 * doOperation fetches the source texture. While the mask is dirty, it hands a downsampled copy of
 * the whole source to the SegmentationHelper. The helper's callback stores a useful mask in
 * maskTexture and sets the shared BackgroundRemovalState to YES, or sets it to NO. Once the state
 * is YES, later passes draw the image through GlProgramMask into a frame buffer texture and return
 * that. sourceUpdated resets maskDirty and the state, so a new source gets a new mask; until a
 * verdict arrives, results are flagged incomplete.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import androidx.annotation.AnyThread
import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlImageTexture.Create
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.ai.SegmentationHelper
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState.Supported
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMask
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin

class RoxBackgroundRemoveOperation : RoxGlOperation() {

  private val loadStateLazy = lazy { stateHandler.getStateModel(LoadState::class.java) }
  private val editorShowStateLazy = lazy { stateHandler.getStateModel(EditorShowState::class.java) }

  private val backgroundRemovalStateLazy = lazy { stateHandler.getStateModel(BackgroundRemovalState::class.java) }
  private val backgroundRemovalSettingsLazy = lazy { stateHandler.getStateModel(BackgroundRemovalSettings::class.java) }

  private val memoryConsumptionFactor = 1f

  override val estimatedMemoryConsumptionFactor: Float
    get() = memoryConsumptionFactor
  /**
   * The maskProgram, maskTexture, maskRectangle and frameBufferTexture properties below delegate
   * to these setups, which build each object from its factory.
   */
  private val maskProgramSetup = SetupInit(MaskProgramFactory)
  private val maskTextureSetup = SetupInit(MaskTextureFactory(Create))
  private val maskRectangleSetup = SetupInit(LayerRectFactory)

  /**
   * Stays true until a segmentation source texture has actually been obtained; sourceUpdated sets
   * it back to true.
   */
  private var maskDirty: Boolean = true

  private val frameBufferTextureSetup = SetupInit(FrameBufferTextureFactory)

  private val maskProgram by maskProgramSetup
  private val maskTexture by maskTextureSetup
  private val maskRectangle by maskRectangleSetup

  private val frameBufferTexture by frameBufferTextureSetup

  companion object {
    const val MASK_SIZE_IN_PIXEL = 256
    var minOpaqueDiameter = 0.02f
    const val OPAQUE_BYTE: Byte = (0xff).toByte()
  }

  private val segmentationHelper = SegmentationHelper().also {
    // Only a useful result replaces the mask bitmap; either way the state leaves UNKNOWN, and
    // doOperation checks this state when deciding to mask.
    it.onSegmentationDone = { bitmap, isUseful ->
      backgroundRemovalStateLazy.value.state =
        if (isUseful) {
          maskTexture.setBitmapFromWorker(bitmap)
          Supported.YES
        } else {
          Supported.NO
        }
    }
  }

  override fun doOperation(requested: Requested): GlTexture {
    // Fast path when removal is off and the mask was already taken: plain source, transparency
    // off. With removal off but maskDirty still true, the code continues, so preview passes still
    // start segmentation.
    if (
      !backgroundRemovalSettingsLazy.value.removeBackground &&
      !maskDirty
    ) {
      // Restore Transparency
      editorShowStateLazy.value.transparencyChanged(false)
      Request.generateSourceRequest(requested).let {
        val image = requestSourceAsTexture(it)
        it.recycle()
        return image
      }
    }

    val req = Request.generateSourceRequest(requested)
    var image: GlTexture = requestSourceAsTexture(req)
    req.recycle()

    // Without a known source size, no mask region can be built, so the unmasked image is returned.
    val originalSize = loadStateLazy.value.imageSource?.size
      ?: return image

    RecyclerMark.obtain().let { mark ->
      val sourceRect = MultiRect.obtain(
        0, 0,
        originalSize.width, originalSize.height
      )

      // In a non-preview pass with removal off, no segmentation is started.
      if (maskDirty &&
        (requested.isPreviewMode || backgroundRemovalSettingsLazy.value.removeBackground)
      ) {
        segmentationHelper.lazyProcessFromTexture(requested.isPreviewMode) {
          // Covers the whole original image, not just the requested region, at a coarse sample
          // size. maskDirty is cleared only when a texture is returned, so a null result retries
          // on the next pass.
          val sourceMaskTexture = Request.obtain().apply {
            region = sourceRect
            sourceSample = calculateSampleSize(
              sourceRect.width,
              sourceRect.height
            )
            isPreviewMode = requested.isPreviewMode
          }.let { request ->
            requestSourceAsTextureOrNull(request)?.also {
              maskDirty = false
            }
          }
          return@lazyProcessFromTexture sourceMaskTexture
        }
      }

      when {
        (!requested.isPreviewMode
          && backgroundRemovalSettingsLazy.value.removeBackground
          && backgroundRemovalStateLazy.value.state == Supported.UNKNOWN
          ) -> {
          // A final render with removal on but no verdict yet is marked incomplete, so it is
          // requested again.
          flagAsIncomplete()
        }
      }

      when {
        (backgroundRemovalSettingsLazy.value.removeBackground
          && backgroundRemovalStateLazy.value.state == Supported.YES
          && maskTexture.width > 1
          ) -> {
          // Obtained within the mark, so mark.recycle below releases it.
          val orientationBoxFlipped = MultiRect.obtainIn(
            mark,
            requested.region
          ).also { it.flipVertical() } // This vertical flip translate view coordinate to gl coordinate

          // The frame buffer is resized to the current image before recording.
          val fbTexture = frameBufferTexture.also { it.changeSize(image) }
          try {
            fbTexture.startRecord(true, 0)

            maskRectangle.apply {
              setShape(sourceRect, null, orientationBoxFlipped)
              setBackgroundTexture(sourceRect, null, orientationBoxFlipped)

              enable(maskProgram)
              maskProgram.apply {
                setUniformMaskTexture(maskTexture)
                setUniformImage(image)
              }
              draw()
              disable()
            }
          } catch (e: Exception) {
            e.printStackTrace()
          } finally {
            // Recording is stopped in finally, so the frame buffer is left even if drawing threw.
            fbTexture.stopRecord()
          }
          /* Make transparency visible */
          editorShowStateLazy.value.transparencyChanged(true)
          // The recorded frame buffer replaces the source as the result.
          image = frameBufferTexture
        }
        else -> {
          // Without a usable mask the unmasked image is returned; while removal is on and the mask
          // may still arrive, it is marked incomplete, so it is requested again.
          if (backgroundRemovalSettingsLazy.value.removeBackground &&
            backgroundRemovalStateLazy.value.state != Supported.NO
          ) {
            flagAsIncomplete()
          }
          // Restore Transparency
          editorShowStateLazy.value.transparencyChanged(false)
        }
      }
      mark.recycle()
    }

    return image
  }

  @AnyThread
  @OnEvent(
    "BackgroundRemovalSettings.REMOVE_BACKGROUND",
    "TransformSettings.CROP_RECT",
    "BackgroundRemovalState.IS_SUPPORTED"
  )
  /**
   * Overridden only to attach these events; a crop change re-runs the operation but keeps the
   * existing mask, since maskDirty is untouched.
   */
  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  /**
   * Divides the shorter side by MASK_SIZE_IN_PIXEL, with butMin applied against 1f. For example,
   * 4000x3000 gives 3000 / 256 ≈ 11.72; 200x100 gives 100 / 256 ≈ 0.39, which is bounded by 1f.
   */
  private fun calculateSampleSize(
    width: Float,
    height: Float
  ): Float {
    return butMin(
      when {
        width / height < 1 -> width / MASK_SIZE_IN_PIXEL
        else -> height / MASK_SIZE_IN_PIXEL
      }, 1f
    )
  }

  @Suppress("MagicNumber")
  override fun setup() {
    super.setup()
    // Each setup starts with an UNKNOWN verdict, so final renders are flagged incomplete until
    // segmentation reports.
    backgroundRemovalStateLazy.value.state = Supported.UNKNOWN
  }

  @OnEvent(
    value = ["LoadState.SOURCE_PRELOADED"],
    triggerDelay = 100
  )
  /**
   * Runs 100 ms after a preload; the next doOperation then segments the new source.
   */
  fun sourceUpdated() {
    backgroundRemovalStateLazy.value.state = Supported.UNKNOWN
    maskDirty = true
  }

  private object MaskProgramFactory : () -> GlProgramMask {
    override fun invoke(): GlProgramMask {
      return GlProgramMask()
    }

  }

  /**
   * The mask texture is created through create.LINEAR().
   */
  private class MaskTextureFactory constructor(
    private val create: Create
  ) :
    () -> GlImageTexture {
    override fun invoke(): GlImageTexture {
      return create.LINEAR()
    }

  }

  private object LayerRectFactory : () -> GlLayerRect {
    override fun invoke(): GlLayerRect {
      return GlLayerRect()
    }

  }

  private object FrameBufferTextureFactory : () -> GlFrameBufferTexture {
    override fun invoke(): GlFrameBufferTexture {
      return GlFrameBufferTexture().apply {
        // Linear filtering is set on the frame buffer that holds the masked result.
        setBehave(GLES20.GL_LINEAR)
      }
    }

  }
}
