/*
 * Session lookup whose result depends on kind. Kind 0 returns the collection that owner.a.a gives
 * for sessionId, or null when it is empty. Any other kind returns whether owner.a contains
 * sessionId.
 */
package app.tasks4

import com.instabug.apm.handler.experiment.c_2
import com.instabug.library.apichecker.ReturnableRunnable

internal class ReturnableSessionTask(
    private val owner: Any,
    private val kind: Int,
    private val sessionId: String
) : ReturnableRunnable<Any> {
    override fun run(): Any? {
        val kind = kind
        val sessionId = sessionId
        val owner = owner
        return when (kind) {
            0 -> {
                val owner = owner as c_2
                val f = c_2.f
                val collection = owner.a.a(sessionId)
                // An empty collection becomes null, so callers get the same result for an empty
                // collection and for no data.
                if (collection.isEmpty()) null else collection
            }

            else -> {
                // Every nonzero kind expects the sharedpreferences c_2, not the one imported from
                // the apm package.
                val owner = owner as com.instabug.library.internal.sharedpreferences.c_2
                val companion = com.instabug.library.internal.sharedpreferences.c_2.b
                owner.a.contains(sessionId)
            }
        }
    }
}
