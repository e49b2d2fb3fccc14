/*
 * Performs one view action, chosen by arity. Arity 0 tears down a spherical view's video surface,
 * 1 calls t(true) on the e_2 view, 2 renders the GL surface view with true, and any other arity
 * passes the panel to AbstractToolPanel.b.
 */
package ui.callbacks

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.material.textfield.e_2
import ly.img.android.opengl.egl.GLSurfaceView
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

class ViewActionRunnable(
    val view: Any?,
    val arity: Int,
) : Runnable {
    override fun run() {
        when (this.arity) {
            0 -> {
                val surfaceView = this.view as SphericalGLSurfaceView
                val surface = surfaceView.h
                if (surface != null) {
                    // Listeners are told the surface is destroyed before it is released, so none
                    // of them receives an already released surface.
                    for (listener in surfaceView.a) {
                        listener.onVideoSurfaceDestroyed(surface)
                    }
                }
                val surfaceTexture = surfaceView.g
                surfaceTexture?.release()
                surface?.release()
                // Clearing both fields means a second run skips the listener loop and releases
                // nothing.
                surfaceView.g = null
                surfaceView.h = null
            }

            1 -> {
                (this.view as e_2).t(true)
            }

            2 -> {
                val gLSurfaceView = this.view as GLSurfaceView
                gLSurfaceView.render(true)
            }

            else -> {
                AbstractToolPanel.b(this.view as AbstractToolPanel)
            }
        }
    }
}
