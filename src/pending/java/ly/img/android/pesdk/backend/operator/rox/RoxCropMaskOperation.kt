/*
 * Masks the source image with a circle inside the crop. This happens when the chosen aspect is a
 * masked crop and is either previewed or set to export its mask. The source is then drawn through
 * the crop-mask program into a framebuffer texture kept by this operation. Otherwise the source
 * passes through unchanged. The circle is centred on the crop's fit rect for the requested
 * transformation. The operation is flagged dirty when the aspect changes or export starts.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import androidx.annotation.AnyThread
import ly.img.android.opengl.programs.GlProgramCropMask
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

class RoxCropMaskOperation : RoxGlOperation() {
    private val estimatedMemoryConsumptionFactor: Float = 1f
    private val cropMaskProgram by SetupInit { GlProgramCropMask() }
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    private val frameBufferTexture by SetupInit {
        val texture = GlFrameBufferTexture()
        texture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
        texture
    }

    public override fun doOperation(requested: Requested): GlTexture? {
        val request = Request.generateSourceRequest(requested)
        val sourceTexture = requestSourceAsTexture(request)
        request.recycle()

        val cropAspectAsset = transformSettings.getAspectConfig()
        // Skips masking in three cases: the aspect is not a masked crop, an export runs without
        // mask export enabled, or the transform is in edit mode.
        if (!cropAspectAsset.isMaskedCrop()
                || (!cropAspectAsset.shouldExportCropMask() && !requested.isPreviewMode())
                || transformSettings.isInEditMode()
        ) {
            // Nothing to do ... short cut
            return sourceTexture
        }

        val cropRect = transformSettings.obtainFitRect(requested.transformation)
        val imageRect = MultiRect.obtain(showState.imageRectF)

        val startW = cropRect.centerX()
        val startH = cropRect.centerY()
        // Radius is half the shorter side minus half a pixel. For example, a 400×300 crop rect
        // gives 300 / 2 − 0.5 = 149.5.
        val endR = Math.min(cropRect.width, cropRect.height) / 2f - 0.5f
        val startR = endR
        val pixelDenistyForGradient = 1f


        // Matches the output size to the source, so the width and height passed to the program
        // below describe the source's dimensions.
        frameBufferTexture.changeSize(sourceTexture)
        try {
            frameBufferTexture.startRecord(true, 0)

            // Tells the program whether the source is an external texture, so it can pick the
            // matching input.
            cropMaskProgram.setUseDynamicInput(sourceTexture.isExternalTexture)

            try {
                frameBufferTexture.startRecord(true, 0)
                cropMaskProgram.apply {
                    use()
                    setChunkWorldCords(
                            requested.region, imageRect,
                            frameBufferTexture.width,
                            frameBufferTexture.height
                    )
                    setUniformBgColor(transformSettings.getCropMaskColor())
                    setUniformTexSize(frameBufferTexture.width, frameBufferTexture.height)

                    setUniformSize(startR)
                    setUniformGradientSize(pixelDenistyForGradient)
                    setUniformStartPosition(startW, startH)

                    setUniformImage(sourceTexture)

                    blitToViewPort()
                }
            } catch (e: Exception) {
                e.printStackTrace()

            } finally {
                frameBufferTexture.stopRecord()
            }

        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            frameBufferTexture.stopRecord()
        }

        // Both rects came from obtain calls and are returned here. The returned texture stays
        // owned by this operation and is redrawn on the next call.
        imageRect.recycle()
        cropRect.recycle()
        return frameBufferTexture
    }

    @AnyThread
    @OnEvent("TransformSettings.ASPECT", "ProgressState.EXPORT_START")
    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return estimatedMemoryConsumptionFactor

    }

}
