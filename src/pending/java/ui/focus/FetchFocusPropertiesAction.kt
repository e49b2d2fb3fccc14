@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.focus

import androidx.compose.ui.focus.FocusTargetModifierNode

/**
 * Refreshes the focus properties of [node] when invoked.
 */
internal class FetchFocusPropertiesAction(val node: FocusTargetModifierNode) : () -> Unit {
    /**
     * Each call fetches the properties again; nothing is cached here.
     */
    override fun invoke() {
        node.fetchFocusProperties()
    }
}
