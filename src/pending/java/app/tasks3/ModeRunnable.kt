/*
 * Runs one of two tasks chosen by kind. Kind 0 rebuilds the rows of a UiRumDebugListener's
 * container from a list of view names. Any other kind runs two API checks and, if both pass, posts
 * a task built from the VoidRunnable to the main thread, sending each failure with the payload
 * string to a reporting call.
 */
package app.tasks3

import androidx.activity.f_2
import com.datadog.android.rum.internal.debug.UiRumDebugListener
import com.instabug.library.apichecker.APIChecker
import com.instabug.library.apichecker.VoidRunnable
import com.instabug.library.apichecker.a_2
import com.instabug.library.apichecker.b_2
import com.instabug.library.util.threading.PoolProvider

class ModeRunnable(private val kind: Int, private val target: Any?, private val payload: Any?) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val listener = target as UiRumDebugListener
                val viewNames = payload as List<String>
                val container = listener.a_6
                if (container != null) {
                    container.removeAllViews()
                    if (viewNames.isEmpty()) {
                        // An empty list still gets one row, built with value 200 and a fixed
                        // message.
                        container.addView(UiRumDebugListener.a(container.context, 200, "No active RUM View"))
                    } else {
                        // Newest name first; each further row gets the value scaled down by 0.75
                        for ((index, viewName) in viewNames.reversed().withIndex()) {
                            // For three names the rows get 191, 143 and 107: 255 times 0.75,
                            // 0.5625 and 0.421875, truncated.
                            container.addView(
                                UiRumDebugListener.a(
                                    container.context,
                                    (Math.pow(0.75, (index + 1).toDouble()) * 255).toInt(),
                                    viewName
                                )
                            )
                        }
                    }
                }
            }
            else -> with(target as VoidRunnable?) {
                // An exception from either check skips the post; a_2 and b_2 each get their own
                // call, and any other Exception goes to c along with it.
                try {
                    APIChecker.a()
                    APIChecker.b()
                    PoolProvider.postMainThreadTask(f_2(this, 5))
                } catch (e: a_2) {
                    APIChecker.d(payload as String?)
                } catch (e: b_2) {
                    APIChecker.e(payload as String?)
                } catch (e: Exception) {
                    APIChecker.c(payload as String?, e)
                }
            }
        }
    }
}
