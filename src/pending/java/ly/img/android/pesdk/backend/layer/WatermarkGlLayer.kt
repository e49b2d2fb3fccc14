/*
 * Draws a texture-backed quad into the fit rect of the current transformation, on the GL thread,
 * and ignores all touch input. glSetup must run first, because it creates the lateinit scissor,
 * shape, texture and shader program. It fills the texture with a 512 by 512 ARGB bitmap passed
 * through PESDK.checkFitting. Each onDrawLayer call scissors to the fit rect, builds a destination
 * rect centred in it, and maps the rect's corners through the requested transformation. It then
 * normalises those corners into texture and vertex coordinates for the requested region and draws
 * them as a triangle strip.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import ly.img.android.PESDK
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlLayerShape
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.TransformedMotionEvent

@SuppressLint("ViewConstructor")
class WatermarkGlLayer(stateHandler: StateHandler) : GlLayer(stateHandler) {

  /**
   * Four corners as (x, y) pairs, in triangle-strip order.
   */
  private val unitSquareCoords = floatArrayOf(
      0f, 0f,
      0f, 1f,
      1f, 0f,
      1f, 1f)

  private val vertexCoords = FloatArray(8)

  private lateinit var texture: GlImageTexture
  private lateinit var scissor: GlClearScissor
  private lateinit var layerShape: GlLayerShape
  private lateinit var programLayerDraw: GlProgramShapeDraw
  private val transformationSettings: TransformSettings = stateHandler.getStateModel(TransformSettings::class.java)
  private val transformedEdges = FloatArray(8)
  private val imageRect = Rect()
  private val imageRectF = RectF()

  init {
    // This layer draws only through GL and paints no UI.
    willDrawUi = false
  }

  override fun isRelativeToCrop(): Boolean = false

  @WorkerThread
  override fun onDrawLayer(requested: Requested) {
    val transformation = requested.transformation

    val fitRect = transformationSettings.obtainFitRect(transformation)

    // Restricts drawing to the fit rect within the requested region until it is disabled at the
    // end.
    scissor.set(fitRect, requested.region).enable()

    getTextureDestinationRect(fitRect).also { mRect ->
      mRect.getEdges(transformedEdges)
      mRect.recycle()
    }
    fitRect.recycle()
    val matrix = Transformation.obtain()
    matrix.set(requested.transformation)
    // Moves the destination corners from image space into the requested output space.
    matrix.mapPoints(transformedEdges)
    matrix.recycle()

    // The same mapped corners are normalised two ways: the copy becomes vertex coordinates, and
    // the original becomes texture coordinates relative to the region.
    System.arraycopy(transformedEdges, 0, vertexCoords, 0, 8)

    GlShape.normalizeToTextureCords(transformedEdges, requested.region)
    GlShape.normalizeToVertexCords(vertexCoords, requested.region)

    layerShape.updateVerticesData(vertexCoords, unitSquareCoords, transformedEdges)
    layerShape.enable(programLayerDraw)

    programLayerDraw.setUniformImage(texture)
    // Four vertices, matching the eight floats per coordinate array.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

    layerShape.disable()

    scissor.disable()
  }

  override fun render() {
    super.render()
  }

  override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
    return false
  }

  @MainThread
  override fun onMotionEvent(event: TransformedMotionEvent) {
  }

  @AnyThread
  fun getTextureDestinationRect(contextRect: RectF): MultiRect {
    // The rect comes from the MultiRect pool, and the caller must recycle it, as onDrawLayer does.
    return MultiRect.generateCenteredRect(
        MultiRect.obtain(),
        512.0,
        512.0,
        contextRect.width(),
        contextRect.height(),
        false
    ).apply {
      setCenter(contextRect.centerX(), contextRect.centerY())
    }
  }

  override fun setImageRect(rect: Rect) {
    imageRect.set(rect)
    imageRectF.set(rect)
  }

  override fun glSetup(): Boolean {
    scissor = GlClearScissor()

    layerShape = GlLayerShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, false)

    texture = GlImageTexture()
    texture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)

    // The bitmap size matches the 512 by 512 source size used in getTextureDestinationRect.
    MultiRect.obtain(0, 0, 512, 512).also { rect ->
      val bitmap = PESDK.checkFitting(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), rect, 0f, 0f)
      rect.recycle()
      texture.setBitmap(bitmap)
    }
    programLayerDraw = GlProgramShapeDraw()
    return true
  }
}
