/*
 * Carries one of two jobs in untyped fields and runs it when executed; kind picks the branch, and
 * each branch casts first, second and third to the types that branch needs.
 */
package app.db.operations

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import capture.ScreenshotListener
import com.instabug.library.diagnostics.diagnostics_db.m_2
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.screenshot.instacapture.s_2
import com.instabug.library.screenshot.instacapture.t_2
import com.instabug.library.visualusersteps.d0_2
import com.instabug.library.visualusersteps.k_2

internal class DispatchRunnable(

    // 0 runs a diagnostics database operation, any other value requests a visual user steps screenshot
    private val kind: Int,

    private val first: Any?,
    private val second: Any?,
    private val third: Any?

) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Each cast throws ClassCastException if kind is paired with arguments of other
                // types; f() is called on the helper before c() receives the message and
                // operation.
                val helper = first as m_2
                val errorMessage = second as String
                val operation = third as (SQLiteDatabase) -> Any?
                helper.f()
                helper.c(errorMessage, operation)
            }
            else -> {
                val manager = first as d0_2
                val activity = second as Activity
                val callback = third as k_2
                // Builds a ScreenshotListener for the activity and hands it to the screenshots
                // proxy, wrapped by t_2 and then s_2.a.
                CoreServiceLocator.getReproScreenshotsProxy()
                    .a(s_2.a(t_2(2, activity, ScreenshotListener(activity, manager, callback))))
            }
        }
    }
}
