/*
 * Gets a file URI for the seed hierarchy from d.b and logs it when present. If
 * com.instabug.bug.f_2.e().c() is non-null, it attaches the URI as a VIEW_HIERARCHY attachment. It
 * then empties the directory from d.a(activity) and calls the completion callback, whether or not
 * a URI was produced.
 */
package app.screenshot.hierarchy

import android.app.Activity
import com.instabug.bug.screenshot.f_2
import com.instabug.bug.screenshot.viewhierarchy.b_2
import com.instabug.bug.screenshot.viewhierarchy.utilities.d
import com.instabug.library.internal.storage.DiskUtils
import com.instabug.library.model.Attachment
import com.instabug.library.util.InstabugSDKLogger

class HierarchyZipRunnable(
    private val activity: Activity,
    private val seedViewHierarchy: b_2,
    private val onTaskCompletedCallback: () -> Unit
) : Runnable {

    override fun run() {
        val taskId = f_2.c
        val uri = d.b(seedViewHierarchy)
        if (uri != null) {
            InstabugSDKLogger.v(
                "IBG-BR",
                "viewHierarchy images zipped successfully, zip file uri: $uri, time in MS: ${System.currentTimeMillis()}"
            )
        }

        // c() is read twice, so the attach call keeps its own safe call after this null check.
        if (com.instabug.bug.f_2.e().c() != null) {
            uri?.let {
                com.instabug.bug.f_2.e().c()?.a(
                    it,
                    Attachment.Type.VIEW_HIERARCHY
                )
            }
        }

        DiskUtils.cleanDirectory(d.a(activity))
        onTaskCompletedCallback()
    }
}
