package app.galtalix

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.diagnostics.customtraces.b_2

/** Sets an attribute on a stored trace under the owner's lock. */
internal class SetTraceAttributeTask(
    private val owner: b_2,
    private val traceId: Long,
    private val key: String,
    private val value: String?
) : ReturnableRunnable<Boolean> {
    override fun run(): Boolean {
        // The result comes straight from owner.a, under the lock shared with the other trace
        // tasks.
        synchronized(owner.c) { return owner.a.setAttribute(traceId, key, value) }
    }
}
