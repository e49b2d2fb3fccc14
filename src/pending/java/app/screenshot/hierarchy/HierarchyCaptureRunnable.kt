/*
 * Works through a list of hierarchies one head at a time. Each pass runs c_2.b on the first entry,
 * then posts an IO task whose completion hands the rest of the list to f_2.a. The completion
 * callback is called only when this runnable receives an empty list.
 */
package app.screenshot.hierarchy

import android.app.Activity
import com.instabug.bug.screenshot.f_2
import com.instabug.bug.screenshot.viewhierarchy.b_2
import com.instabug.bug.screenshot.viewhierarchy.utilities.c_2
import com.instabug.library.util.memory.MemoryUtils
import com.instabug.library.util.threading.PoolProvider

class HierarchyCaptureRunnable(
    private val capturer: f_2,
    private val activity: Activity,
    private val flatViewHierarchies: List<b_2>,
    private val onTaskCompletedCallback: () -> Unit
) : Runnable {

    override fun run() {
        val taskId = f_2.c
        // When capturer.a is set, nothing runs and the completion callback is not called.
        if (!capturer.a) {
            if (flatViewHierarchies.isNotEmpty()) {
                val seedHierarchy = flatViewHierarchies[0]

                // Under low memory the head is not handled, and neither the rest of the list nor
                // the completion callback is passed on.
                if (!MemoryUtils.isLowMemory(activity)) {
                    val capturedSeedHierarchy =
                        c_2.b(seedHierarchy)

                    // Once the first hierarchy is handled, continue with the remaining ones
                    PoolProvider.postIOTask(
                        AirTimeCountdownEffect(
                            capturer, capturedSeedHierarchy
                        ) {
                            // Passes on the list minus its head, so with three entries the tail
                            // holds two; subList is a view over the original list.
                            f_2.a(
                                capturer,
                                activity,
                                flatViewHierarchies.subList(1, flatViewHierarchies.size),
                                onTaskCompletedCallback
                            )
                        }
                    )
                }
            } else {
                onTaskCompletedCallback()
            }
        }
    }
}
