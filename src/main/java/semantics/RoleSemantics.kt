/*
 * Wraps a fixed Role as a semantics lambda, so a modifier can assign that role to its node.
 */
package semantics

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

class RoleSemantics(private val role: Role) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.role = role
    }
}
