/*
 * Registers this node with its FocusRequester while attached and removes it on detach, so the
 * requester only tracks attached nodes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRequesterModifierNode

internal class FocusRequesterNode(var focusRequester: FocusRequester) :
    Modifier.Node(), FocusRequesterModifierNode {
    override fun onAttach() {
        super.onAttach()
        focusRequester.focusRequesterNodes += this
    }

    override fun onDetach() {
        // Unregisters before calling super, so the requester drops the node before the base detach
        // runs.
        focusRequester.focusRequesterNodes -= this
        super.onDetach()
    }
}
