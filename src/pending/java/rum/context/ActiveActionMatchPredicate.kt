/*
 * Decides whether an active-action update may be applied to a global RUM context. It rejects a
 * context, and reports it through telemetry, only when the context belongs to the scope's session
 * (q) but names a different view.
 */
package rum.context

import com.datadog.android.core.internal.utils.getSdkLogger
import com.datadog.android.log.internal.utils.debugWithTelemetry
import com.datadog.android.rum.internal.domain.RumContext
import com.datadog.android.rum.internal.domain.scope.RumViewScope

class ActiveActionMatchPredicate(
    val scope: RumViewScope,
) : (RumContext) -> Boolean {
    override fun invoke(context: RumContext): Boolean {
        val viewId = context.viewId
        // For example, session S with view A against a scope for S and view B gives false, while
        // any other session gives true whatever its view.
        return if (context.sessionId != scope.q || viewId == scope.viewId) {
            true
        } else {
            getSdkLogger().debugWithTelemetry(
                "Trying to update active action in the global RUM context, but the context doesn't reference this view.",
            )
            false
        }
    }
}
