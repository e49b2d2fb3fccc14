package app.galtalix

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.diagnostics.customtraces.b_2

/** Updates an attribute of a stored trace under the owner's lock. */
internal class UpdateTraceAttributeTask(
    private val owner: b_2,
    private val traceId: Long,
    private val key: String,
    private val value: String?
) : ReturnableRunnable<Boolean> {
    override fun run(): Boolean {
        synchronized(owner.c) {
            // Same lock and pass-through result as the set task; value may be null.
            return owner.a.updateAttribute(traceId, key, value)
        }
    }
}
