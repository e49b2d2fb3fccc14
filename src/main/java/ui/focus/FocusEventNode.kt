/*
 * Modifier node that forwards every focus event to the current onFocusEvent lambda, which may be
 * reassigned.
 */
package ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState

internal class FocusEventNode(var onFocusEvent: (FocusState) -> Unit) :
    Modifier.Node(), FocusEventModifierNode {
    override fun onFocusEvent(focusState: FocusState) {
        this.onFocusEvent.invoke(focusState)
    }
}
