/*
 * Runnable that picks an action by an integer kind and casts target to the type that kind expects,
 * so a mismatched pair throws ClassCastException when run. Kind 0 calls a.a() and then b.e(). Kind
 * 1 logs and then calls f(). Kind 2 stops and tears down an audio engine with a bounded wait.
 * Every other kind goes to GLSurfaceView.a.
 */
package app.tasks4

import android.util.Log
import com.instabug.apm.handler.experiment.c_2
import com.instabug.fatalhangs.sync.j_2
import com.instabug.library.util.InstabugSDKLogger
import com.pririto.sdk.engine.PriritoAudioEngine
import ly.img.android.opengl.egl.GLSurfaceView

class DispatchingRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val target = target as c_2
                val f = c_2.f
                target.a.a()
                target.b.e()
            }

            1 -> {
                val target = target as j_2
                InstabugSDKLogger.v("IBG-CR", "Starting Fatal hangs sync")
                target.f()
            }

            2 -> {
                val target = target as PriritoAudioEngine
                if (target.stop()) {
                    var wait = 0
                    // Polls every 100 ms while the engine reports STOPPING. Inside the loop, wait
                    // runs from 1 to 29, so there are at most 29 sleeps (about 2.9 s). wait
                    // reaches 30 only if the state never leaves STOPPING.
                    while (target.w === PriritoAudioEngine.PlaybackStatus.STOPPING && ++wait < 30) {
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    if (wait >= 30) Log.d("PriritoAudioEngine", "Unable to wait for engine stopping state")
                }
                // Teardown runs whether or not stop() returned true. Fields are cleared, the
                // status is set to DESTROYED, p's two calls run under its own lock, the receiver
                // is unregistered, and the static z is cleared last.
                target.m = null
                target.a(PriritoAudioEngine.PlaybackStatus.DESTROYED)
                target.x = null
                target.p?.apply {
                    synchronized(this) {
                        a(true)
                        b(true)
                    }
                    target.p = null
                }
                target.v?.let {
                    target.a.unregisterReceiver(it)
                    target.v = null
                }
                target.g.unregisterBindingCallback()
                PriritoAudioEngine.z = null
            }

            else -> {
                // Any kind other than 0, 1 or 2 ends up here.
                GLSurfaceView.a(target as GLSurfaceView)
            }
        }
    }
}
