/*
 * Runs one of three deferred operations, chosen by kind, and casts target and arg to the types
 * that operation needs. A kind paired with the wrong objects fails with a ClassCastException when
 * run is called.
 */
package app.featurerequest.invocation

import android.content.Context
import com.instabug.featuresrequest.FeaturesRequestPlugin
import com.instabug.library.annotation.AnnotationView
import com.instabug.library.annotation.e_2
import com.instabug.library.annotation.f_2
import com.instabug.library.annotation.shape.d
import com.instabug.library.diagnostics.sdkEvents.g_2

// kind picks which of the deferred tasks runs with target and arg
class TaskRunnable(
    val kind: Int,
    val target: Any,
    val arg: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> FeaturesRequestPlugin.b(target as FeaturesRequestPlugin, arg as Context)
            1 -> {
                val self = target as com.instabug.library.annotation.AnnotationView
                val callback = arg as com.instabug.library.annotation.f_2
                // Kind 1 builds a new value from the view's h and the stroke width of its g,
                // stores it in the static AnnotationView.J, hands it to the callback and then
                // redraws the view.
                com.instabug.library.annotation.AnnotationView.J = e_2(
                    d(self.h, self.g.strokeWidth, 0),
                )
                callback.b(com.instabug.library.annotation.AnnotationView.J)
                self.invalidate()
            }
            else -> {
                // Any kind other than 0 or 1 treats arg as a list and passes it to g_2.b().a while
                // holding a lock.
                val events = arg as List<*>
                // The lock is an interned string literal, so any other code that synchronizes on
                // the same literal shares it.
                synchronized("sdk_events_lock") {
                    g_2.b().a(events)
                    Unit
                }
            }
        }
    }
}
