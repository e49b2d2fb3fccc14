/*
 * Checks a global RUM context while a StopView event is handled. The context passes unless its
 * session equals the scope's q while its viewId differs from the scope's viewId; that mismatch is
 * logged with telemetry and rejected.
 */
package rum.context

import com.datadog.android.core.internal.utils.getSdkLogger
import com.datadog.android.log.internal.utils.debugWithTelemetry
import com.datadog.android.rum.internal.domain.RumContext
import com.datadog.android.rum.internal.domain.scope.RumViewScope

class SessionMatchPredicate(
    val scope: RumViewScope,
) : (RumContext) -> Boolean {
    override fun invoke(context: RumContext): Boolean {
        val viewId = context.viewId
        // A context from another session passes even when it names a foreign view, so only
        // mismatches within the same session are blocked.
        return if (context.sessionId != scope.q || viewId == scope.viewId) {
            true
        } else {
            getSdkLogger().debugWithTelemetry(
                "Trying to update global RUM context when StopView event arrived, but the context doesn't reference this view.",
            )
            false
        }
    }
}
