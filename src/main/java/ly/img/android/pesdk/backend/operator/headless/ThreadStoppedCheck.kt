/*
 * Reports a GLThread as stopped once it will not stay running.
 */
package ly.img.android.pesdk.backend.operator.headless

import ly.img.android.opengl.egl.GLThread

internal object ThreadStoppedCheck : (GLThread) -> Boolean {
  override fun invoke(it: GLThread) = !it.willStayRunning()
}
