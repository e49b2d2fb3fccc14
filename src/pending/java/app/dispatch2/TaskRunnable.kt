/*
 * Runnable that picks one of four actions by kind and casts target to the type that action needs.
 * A target of the wrong type fails with ClassCastException when run.
 */
package app.dispatch2

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import app.tasks.MainThreadTask
import com.instabug.featuresrequest.ui.addcomment.i_2
import com.instabug.library.diagnostics.customtraces.b_2
import com.instabug.library.util.threading.PoolProvider
import com.instabug.survey.ui.d
import com.instabug.survey.ui.g_2

class TaskRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 0, 1 or 2, including negatives, takes the last branch.
        when (kind) {
            0 -> (target as View).requestLayout()
            1 -> {
                val handler = target as i_2
                // Builds a MainThreadTask of kind 2 from the handler and two of its values, then
                // posts it to the main thread through PoolProvider.
                PoolProvider.postMainThreadTask(
                    MainThreadTask(
                        2,
                        handler,
                        handler.c(),
                        handler.b()
                    )
                )
            }
            2 -> {
                val config = target as b_2
                // Calls deleteAll on config.a while holding the lock on config.c.
                synchronized(config.c) { config.a.deleteAll() }
            }
            else -> {
                val challengeThankYouContent = target as g_2
                // Acts only if a fragment tagged "THANKS_FRAGMENT" is present.
                val baseFragment: Fragment? = challengeThankYouContent.getSupportFragmentManager().findFragmentByTag("THANKS_FRAGMENT")
                if (baseFragment != null) {
                    // A no-argument Handler uses the calling thread's Looper, and the runnable
                    // runs after 3000 ms.
                    Handler().postDelayed(
                        d(
                            challengeThankYouContent,
                            baseFragment
                        ), 3000L
                    )
                }
            }
        }
    }
}
