/*
 * Applies the same taskId dispatch as the lifecycle runnable to another set of actions. Each
 * branch casts the shared target, and every id outside 0 to 4 is treated as a render service task.
 * The branches call an AppCompat helper, refresh a ComputableLiveData, call back into a manager
 * object, run a plain lambda, queue a worker action, or drive a render operator.
 */
package app.tasks2

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ComputableLiveData
import com.google.android.exoplayer2.j1
import com.instabug.library.internal.orchestrator.ActionsOrchestrator
import instabug.runtime.RuntimeContainer
import ly.img.android.pesdk.backend.operator.headless.RenderService

internal class MiscTaskRunnable(
        private val target: Any,
        private val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                AppCompatDelegate.e(target as Context)
            }
            1 -> {
                val computableLiveData = target as ComputableLiveData<*>
                // Observers are checked before the flag flips. A refresh is queued only if the
                // flag was false and observers were active, and the flag ends up true either way.
                val running = computableLiveData.liveData.hasActiveObservers()
                if (computableLiveData.c.compareAndSet(false, true)) {
                    if (running) {
                        computableLiveData.a.execute(computableLiveData.refreshRunnable)
                    }
                }
            }
            2 -> {
                val manager = target as com.instabug.apm.handler.uitrace.customuitraces.b_2
                // The manager passes itself to both of its own fields, in this order.
                manager.j.b(manager)
                manager.i.b(manager)
            }
            3 -> {
                // The cast is unchecked: the target must be a function that takes no arguments.
                val runnable = target as () -> Unit
                runnable.invoke()
            }
            4 -> {
                val orchestrator = target as RuntimeContainer
                orchestrator.javaClass
                // The target is only cast here. The worker action is built from a static value and
                // added before orchestrate() is called.
                ActionsOrchestrator.obtainOrchestrator()
                    .addWorkerThreadAction(
                        com.instabug.library.internal.orchestrator.b_2(
                            com.instabug.library.internal.dataretention.files.d.b()
                        )
                    )
                    .orchestrate()
            }
            else -> {
                with((target as RenderService.c_2)) {
                    // Nothing runs when f is null. Otherwise the service is kept awake before
                    // either path.
                    f?.let { operator ->
                        val service = `this$0`
                        service.keepDeviceAwake()

                        // In export mode the operator renders, then g goes to the GL context and a
                        // task for the service thread is queued. Otherwise, a j1 built from the
                        // operator goes to the GL context and a new thread is started.
                        if (c.isInExportMode()) {
                            // Rendering
                            operator.render(false)
                            service.runWithGlContext(g)
                            service.executeFromServiceThread(ly.img.android.pesdk.backend.operator.headless.a_2(service))
                        } else {
                            service.runWithGlContext(j1(operator, 3))
                            Thread(androidx.core.app.a_2(this, 5)).start()
                        }
                    }
                }
            }
        }
    }

}
