package app.failures

import com.google.android.gms.tasks.OnFailureListener
import com.instabug.survey.b_2

/**
 * Failure listener that, depending on [kind], reports a failed in-app review request
 * or passes the exception to a function.
 */
class FailureHandler(
        val target: Any,
        val kind: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                // Kind 0 keeps the original exception as the cause. Other kinds pass it on
                // unwrapped.
                val target = target as b_2
                target.onFailure(
                        Exception("GooglePlay in-app review flow request failed", e)
                )
            }
            else -> {
                val target = target as (Exception) -> Unit
                target.invoke(e)
            }
        }
    }
}
