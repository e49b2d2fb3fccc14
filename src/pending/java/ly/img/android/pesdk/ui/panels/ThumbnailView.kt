/*
 * Draws the current preview texture with OpenGL. Each frame clears the view to opaque black, then
 * draws RoxLoadOperation's preview texture, if one exists, over the whole viewport through a
 * vertically flipped rectangle. While the view is attached, every draw posts another render call,
 * so the preview is redrawn continuously.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet

import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

open class ThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImgLyUITextureView(context, attrs, defStyleAttr) {

    private val shape by SetupInit { GlRect(GlShape.FILL_VIEWPORT_VERTICES_DATA_VERTICAL_FLIPPED, true) }
    private val shapeDrawProgram by SetupInit { GlProgramShapeDraw() }

    override fun onDrawGl() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        RoxLoadOperation.previewTexture?.let {
            // External textures need the dynamic input path of the program, so the flag follows
            // the texture type on every frame.
            shapeDrawProgram.useDynamicInput = it.isExternalTexture
            // The shape must be enabled with the program before the image uniform is set and
            // drawn, and disabled afterwards.
            shape.enable(shapeDrawProgram)
            shapeDrawProgram.setUniformImage(it)
            shape.draw()
            shape.disable()
        }
        // Keep redrawing the live preview while the view is attached
        if (isAttached) {
            post { render() }
        }
    }

    /**
     * The shape and program come from SetupInit delegates, so this setup step returns true with no
     * further work.
     */
    override fun glSetup(): Boolean {
        return true
    }

}
