/*
 * Composites the edited image and its layer list into one of two reusable framebuffer textures.
 * doOperation works out the preview flags, fetches the source texture for the visible region, and
 * draws it into the current buffer, over a tiled transparency pattern when one is wanted. The crop
 * rectangle is scissored during those draws. It then draws each layer and the optional watermark
 * under the layer read lock. drawLayer may switch which buffer is recording, so bufferIndex is
 * state that the two methods share, and doOperation returns whichever buffer is current at the
 * end. Caching is turned off, and the listed state events mark the result dirty.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20

import androidx.annotation.AnyThread

import ly.img.android.R
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.WatermarkGlLayer
import ly.img.android.pesdk.backend.layer.base.GlBackdropLayer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

class RoxLayerCombineOperation : RoxGlOperation() {
  init {
    canCache = false
  }

  /**
   * Position in bufferTexture of the buffer being recorded; it alternates between 0 and 1 each
   * time a backdrop layer needs the content drawn so far.
   */
  var bufferIndex = 0
  private val memoryConsumptionFactor = 1f

  private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

  private val listSettings: LayerListSettings by lazy {
    stateHandler.getStateModel(LayerListSettings::class.java)
  }

  private val transformSettings: TransformSettings by lazy {
    stateHandler.getStateModel(TransformSettings::class.java)
  }

  private val hasWatermark by SetupInit { listSettings.product.hasWatermark() }

  private val watermarkLayer: WatermarkGlLayer by SetupInit { WatermarkGlLayer(stateHandler) }

  val bufferTexture by SetupInit(BufferTextureFactory)

  private val shapeDrawProgram: GlProgramShapeDraw by SetupInit(ShapeDrawProgramFactory)
  private val glScissor: GlClearScissor by SetupInit(ClearScissorFactory)
  private val imageShape: GlRect by SetupInit(FillRectFactory)
  private val stageShape: GlRect by SetupInit(TextureRectFactory)
  private val transparentIdentityTexture: GlImageTexture by SetupInit(TransparentIdentityTextureFactory)

  /**
   * Layers relative to the crop are skipped in backdrop mode. For a backdrop layer that needs one,
   * the current buffer stops recording and bufferIndex advances, for example 0 to 1 with two
   * buffers. The other buffer is resized to match and starts recording, and the finished buffer is
   * handed to the layer as its backdrop.
   */
  fun drawLayer(child: LayerI, request: Request, backdropMode: Boolean) {
    if (child.isRelativeToCrop && backdropMode) return

    when (child) {
      is GlLayer -> child.glDrawLayer(request)
      is GlBackdropLayer -> {
        val needBackdrop = child.needBackdrop()
        val backdropBufferTexture = if (needBackdrop) bufferTexture[bufferIndex].apply outer@{
          bufferIndex = (bufferIndex + 1) % bufferTexture.size

          bufferTexture[bufferIndex].apply {
            this@outer.stopRecord()
            changeSize(this@outer)
            startRecord()
          }
        } else null

        child.glDrawLayer(request, backdropBufferTexture)
      }
    }
  }

  override fun doOperation(requested: Requested): GlTexture? {
    val isPreviewMode = requested.isPreviewMode
    val hasCropStep = isPreviewMode && !showState.hasCanvasMode(16)
    val stageTransformation = transformSettings.obtainImageTransformation()
    val isInBackdropMode = isPreviewMode && showState.hasCanvasMode(32)
    val hasOutputTransparency = isPreviewMode && showState.outputWithTransparency()

    // Every rect and the inverted transformation obtained in this mark are released together by
    // recyclerMark.recycle() after the source image is drawn, so none may be used after that
    // point.
    val recyclerMark = RecyclerMark.obtain()
    val reverted = stageTransformation.obtainInvertedIn(recyclerMark)

    val realCropRect: MultiRect
    val rotatedRegion: MultiRect

    if (hasCropStep) {
      realCropRect = transformSettings.getCropRect(MultiRect.obtainIn(recyclerMark))
      rotatedRegion = MultiRect.obtainIn(recyclerMark, realCropRect).mapRectWith(reverted)
    } else {
      realCropRect = showState.imageRectF
      rotatedRegion = showState.imageRectF
    }

    // The requested region is mapped back into untransformed image space, clipped to the crop or
    // image region, and rounded outward to whole pixels. The source is then only requested for the
    // area that can appear.
    val rotatedRenderedRegion: MultiRect =
      MultiRect.obtainIn(recyclerMark, requested.region).mapRectWith(reverted).also {
        it.intersect(rotatedRegion)
        it.roundOut()
      }

    val sourceTexture = Request.generateSourceRequest(requested).run {
      region = rotatedRenderedRegion

      requestSourceAsTexture(this).also {
        recycle()
      }
    }

    // The scissor takes the crop rect relative to the requested region, but it only takes effect
    // where it is enabled around the draws below.
    if (hasCropStep) {
      glScissor[realCropRect] = requested.region
    }

    val destinationTexture = bufferTexture[bufferIndex].apply {
      changeSize(requested.width, requested.height)
      startRecord(true)
    }

    // The transparency pattern is drawn into the destination buffer, after its clear.
    if (hasOutputTransparency) {
      if (hasCropStep) {
        glScissor.enable()
      }
      // The stage texture coordinates run from 0 to 6, and the pattern texture uses GL_REPEAT, so
      // the pattern tiles six times along each axis.
      stageShape.enable(shapeDrawProgram).run {
        shapeDrawProgram.setUniformImage(transparentIdentityTexture)
        draw()
      }.disable()

      if (hasCropStep) {
        glScissor.disable()
      }
    }

    if (hasCropStep) {
      glScissor.enable()
    }

    // The rect is placed by the stage transformation, so the rotated source lands at its
    // transformed position inside the requested region.
    imageShape.setShape(rotatedRenderedRegion, stageTransformation, requested.region)
    imageShape.enable(shapeDrawProgram).run {
      shapeDrawProgram.setUniformImage(sourceTexture)
      draw()
    }.disable()

    if (hasCropStep) {
      glScissor.disable()
    }

    recyclerMark.recycle()

    // Blending uses GL_ONE with ONE_MINUS_SRC_ALPHA, the "over" operator for premultiplied
    // colours. The function is reset after every layer so each one starts from the same blend
    // state.
    GLES20.glEnable(GLES20.GL_BLEND)
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

    // The finally block releases the read lock on every path. If any exception is thrown while
    // drawing, the result is false and the output is flagged as incomplete.
    val glDrawSuccess = listSettings.acquireLayerReadLock().let {
      try {
        val layerList = listSettings.layerSettingsList
        try {
          val layersRequest = Request.generateSourceRequest(requested).also {
            it.transformation = stageTransformation
          }

          layerList.forEach {
            drawLayer(it.layer, layersRequest, isInBackdropMode)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
          }

          if (hasWatermark) {
            drawLayer(watermarkLayer, layersRequest, isInBackdropMode)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
          }
          layersRequest.recycle()
        } catch (ignore: Exception) {
          return@let false
        }
        true
      } finally {
        listSettings.releaseLayerReadLock()
      }
    }
    // Recycled only here because layersRequest carries this transformation through all the layer
    // draws.
    stageTransformation.recycle()

    if (!glDrawSuccess) {
      flagAsIncomplete()
    }

    // Reads bufferIndex again because drawLayer may have switched buffers. The buffer that is
    // recording at this point holds the final composite.
    val bufferTexture = bufferTexture[bufferIndex].apply {
      stopRecord()
    }
    return bufferTexture
  }

  @AnyThread
  @OnEvent(
    "EditorShowState.CANVAS_MODE",
    "HistoryState.HISTORY_CREATED",
    "LayerListSettings.LAYER_LIST",
    "LayerListSettings.PREVIEW_DIRTY",
    "TransformSettings.TRANSFORMATION"
  )
  /**
   * Overridden so the OnEvent annotation can attach these state events to the base dirty handling.
   */
  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  /**
   * Two buffers are created so a backdrop layer can read one while drawing into the other; both
   * use nearest filtering with edge clamping.
   */
  private object BufferTextureFactory : () -> List<GlFrameBufferTexture> {
    override fun invoke() = List(2) {
      GlFrameBufferTexture().apply {
        setBehave(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE)
      }
    }
  }

  private object ClearScissorFactory : () -> GlClearScissor {
    override fun invoke() = GlClearScissor()
  }

  private object FillRectFactory : () -> GlRect {
    override fun invoke() = GlRect(GlShape.FILL_VIEWPORT_VERTICES_DATA_VERTICAL_FLIPPED, false)
  }

  private object ShapeDrawProgramFactory : () -> GlProgramShapeDraw {
    override fun invoke() = GlProgramShapeDraw()
  }

  private object TextureRectFactory : () -> GlRect {
    override fun invoke() = GlRect(
      floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f),
      floatArrayOf(0f, 0f, 0f, 6f, 6f, 0f, 6f, 6f),
      true
    )
  }

  private object TransparentIdentityTextureFactory : () -> GlImageTexture {
    override fun invoke() = GlImageTexture().apply {
      setBehave(GLES20.GL_LINEAR, GLES20.GL_REPEAT)
      setBitmap(ImageSource.create(R.drawable.imgly_transparent_identity).bitmap!!)
    }
  }

  override val estimatedMemoryConsumptionFactor = memoryConsumptionFactor
}
