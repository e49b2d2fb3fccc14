/*
 * Renders nothing: it reads the GL renderer string once, when the surface is created, and writes a
 * GPU suitability flag into the shared Compose state.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.opengl.GLSurfaceView
import androidx.compose.runtime.MutableState
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class PreviewRenderer(
    val capableGpuState: MutableState<Boolean?>
) : GLSurfaceView.Renderer {
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val renderer = gl?.glGetString(GL10.GL_RENDERER)
        // Only Adreno GPUs whose name ends in a number below 10 are reported as unsuitable
        capableGpuState.value = when {
            // A missing or non-Adreno name counts as suitable; for "Adreno (TM) 506", takeLast(2)
            // gives "06", and 6 < 10 yields false, while unparsable endings default to true.
            renderer == null -> true
            renderer.startsWith("Adreno").not() -> true
            else -> renderer.takeLast(2).toIntOrNull()?.let { it >= 10 } ?: true
        }
    }
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {}
    override fun onDrawFrame(gl: GL10?) {}
}
