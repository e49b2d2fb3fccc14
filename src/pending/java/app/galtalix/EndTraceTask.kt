/*
 * Wraps one endTrace call on owner.a so that its Boolean result is returned through
 * ReturnableRunnable.
 */
package app.galtalix

import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.diagnostics.customtraces.b_2

/** Ends a stored trace under the owner's lock. */
internal class EndTraceTask(
    private val owner: b_2,
    private val traceId: Long,
    private val micros: Long,
    private val isTraceDurationTimedOut: Boolean
) : ReturnableRunnable<Boolean> {
    override fun run(): Boolean {
        synchronized(owner.c) {
            // The lock on owner.c is released when the return leaves the block.
            return owner.a.endTrace(traceId, micros, isTraceDurationTimedOut)
        }
    }
}
