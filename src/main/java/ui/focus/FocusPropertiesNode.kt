/*
 * Modifier node that applies focus properties by handing them to focusPropertiesScope, a mutable
 * lambda that can be swapped.
 */
package ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusPropertiesModifierNode

internal class FocusPropertiesNode(var focusPropertiesScope: (FocusProperties) -> Unit) :
    Modifier.Node(), FocusPropertiesModifierNode {
    override fun applyFocusProperties(focusProperties: FocusProperties) {
        focusPropertiesScope(focusProperties)
    }
}
