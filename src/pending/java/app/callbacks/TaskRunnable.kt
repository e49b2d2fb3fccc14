package app.callbacks

import app.tasks.MainThreadTask
import com.instabug.featuresrequest.ui.newfeature.k_2
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.threading.PoolProvider

/**
 * Runnable that, depending on [kind], stores the entered e-mail on a new feature screen
 * and posts the update to the main thread, or runs a wrapped function.
 */
class TaskRunnable(
        val target: Any,
        val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 needs a k_2 target. Any other kind needs a no-argument function.
                val target = target as k_2
                val email = InstabugCore.getEnteredEmail()
                // b is assigned before c() runs, and the same email goes to the main-thread task.
                target.b = email
                val details = target.c()
                PoolProvider.postMainThreadTask(MainThreadTask(2, target, email, details))
            }
            else -> {
                val target = target as () -> Unit
                target.invoke()
            }
        }
    }
}
