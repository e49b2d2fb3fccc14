/*
 * Modifier node that calls onFocusChanged only when the focus state differs from the last one
 * seen.
 */
package ui.focus

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState

@ExperimentalComposeUiApi
internal class OnFocusChangedNode(var onFocusChanged: (FocusState) -> Unit) :
    Modifier.Node(), FocusEventModifierNode {
    private var focusState: FocusState? = null

    override fun onFocusEvent(focusState: FocusState) {
        // The stored state starts null, so the first event always triggers the callback.
        if (this.focusState != focusState) {
            this.focusState = focusState
            onFocusChanged(focusState)
        }
    }
}
