package com.jalrovio.android.app

import android.opengl.GLSurfaceView
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowGLSurfaceView

/**
 * Stand-in for the device's GPU behind a GLSurfaceView, in every run (robolectric.properties): Robolectric has no GL,
 * so a renderer would never hear of its surface. Here the renderer's surface is created on a GL thread of its own,
 * with a GL that names its renderer (GL_RENDERER) by the setting `gpu_renderer`, or [rendererName] where a test asks
 * for another GPU; no frames are drawn.
 */
@Implements(GLSurfaceView::class)
class ShadowGpuGLSurfaceView : ShadowGLSurfaceView() {
    @Implementation
    protected fun setRenderer(renderer: GLSurfaceView.Renderer) {
        val name = rendererName ?: RuntimeEnvironment.getApplication().getString(R.string.gpu_renderer)
        val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, method, args ->
            if (method.name == "glGetString" && args[0] == GL10.GL_RENDERER) name else throw UnsupportedOperationException("${method.name}: no GL here")
        } as GL10
        Thread({ renderer.onSurfaceCreated(gl, null) }, "GLThread").start()
    }

    companion object {
        var rendererName: String? = null

        @Resetter
        @JvmStatic
        fun resetGpu() {
            rendererName = null
            reset()
        }
    }
}
