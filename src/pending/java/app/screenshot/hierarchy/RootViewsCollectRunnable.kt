/*
 * Runs each root-view executable in turn and passes every result to rootViewHierarchy.a. It
 * collects the lists e_2.b returns for those results into one list, then hands that list to the
 * callback. When capturer.a is set, nothing runs and the callback is not called.
 */
package app.screenshot.hierarchy

import android.app.Activity
import com.instabug.bug.screenshot.f_2
import com.instabug.bug.screenshot.viewhierarchy.b_2
import com.instabug.bug.screenshot.viewhierarchy.e_2
import com.instabug.library.internal.utils.stability.execution.ReturnableExecutable
import com.instabug.library.util.memory.MemoryUtils

class RootViewsCollectRunnable(
    private val capturer: f_2,
    private val rootViewsReturnableExecutables: ArrayList<ReturnableExecutable<*>>,
    private val rootViewHierarchy: b_2,
    private val activity: Activity,
    private val callback: HierarchyListCallback
) : Runnable {

    override fun run() {
        val taskId = f_2.c
        if (!capturer.a) {
            val flatViewHierarchies = mutableListOf<b_2>()
            var hierarchy: b_2?
            for (rootViewReturnableExecutable in rootViewsReturnableExecutables) {
                hierarchy = try {
                    // A throwing executable yields null, and the loop goes on, still passing that
                    // null to rootViewHierarchy.a and e_2.b.
                    rootViewReturnableExecutable.execute() as b_2?
                } catch (e: Exception) {
                    null
                }
                rootViewHierarchy.a(hierarchy)
                // Memory is checked for each root, so later roots can be left out while earlier
                // ones stay collected, and the callback may receive an empty list.
                if (!MemoryUtils.isLowMemory(activity)) {
                    flatViewHierarchies.addAll(
                        e_2.b(
                            hierarchy
                        )
                    )
                }
            }

            callback(flatViewHierarchies)
        }
    }
}
