/*
 * Adapts a ModifierLocalReadScope lambda into a ModifierLocalConsumer that also exposes inspector
 * info, and runs that lambda on every onModifierLocalsUpdated call.
 */
package app.modifier

import androidx.compose.runtime.Stable
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo

@Stable
internal class InspectableModifierLocalConsumer(
    private val consumer: ModifierLocalReadScope.() -> Unit,
    debugInspectorInfo: InspectorInfo.() -> Unit
) : ModifierLocalConsumer, InspectorValueInfo(debugInspectorInfo) {
    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        consumer(scope)
    }

    /**
     * Equality and hash depend only on the lambda and ignore the inspector info, so two instances
     * built with equal lambdas compare equal.
     */
    override fun equals(other: Any?) =
        other is InspectableModifierLocalConsumer &&
            other.consumer == consumer

    override fun hashCode() = consumer.hashCode()
}
