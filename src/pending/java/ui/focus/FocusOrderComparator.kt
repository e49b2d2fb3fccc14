/*
 * Orders focus target nodes for focus search. Null nodes throw. Nodes not eligible for focus
 * search sort after eligible ones. Two eligible nodes are ordered by the placeOrder of the first
 * layout ancestors where their root-first paths differ, and nodes on the same layout node compare
 * equal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.focus

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.focus.FocusTargetModifierNode
import androidx.compose.ui.focus.isEligibleForFocusSearch
import androidx.compose.ui.node.LayoutNode
import kotlin.math.min

internal object FocusOrderComparator : Comparator<FocusTargetModifierNode?> {
    override fun compare(
        o1: FocusTargetModifierNode?,
        o2: FocusTargetModifierNode?
    ): Int {
        val x = checkPrecondition(o1)
        val y = checkPrecondition(o2)

        // If either node is ineligible, the eligible one comes first and two ineligible nodes
        // compare equal.
        return if (!x.isEligibleForFocusSearch() || !y.isEligibleForFocusSearch()) {
            when {
                x.isEligibleForFocusSearch() -> -1
                y.isEligibleForFocusSearch() -> 1
                else -> 0
            }
        } else {
            // We use a placeOrder when comparing two FocusModifiers.
            // The caveat is that siblings do not have an ordering.
            var xParentNode: LayoutNode? = checkNotNull(x.coordinator).layoutNode
            var yParentNode: LayoutNode? = checkNotNull(y.coordinator).layoutNode
            // Modifiers on one layout node have no order between them.
            if (xParentNode == yParentNode) {
                return 0
            }
            val xAncestors = MutableVector<LayoutNode>()
            while (xParentNode != null) {
                // Inserting at index 0 builds the path root-first, so index i is depth i in both
                // lists.
                xAncestors.add(0, xParentNode)
                xParentNode = xParentNode.parent
            }
            val yAncestors = MutableVector<LayoutNode>()
            while (yParentNode != null) {
                yAncestors.add(0, yParentNode)
                yParentNode = yParentNode.parent
            }

            // Only the shared depth range is scanned: path sizes 3 and 5 scan indexes 0 to 2.
            val firstDifference = min(
                xAncestors.size,
                yAncestors.size
            ) - 1
            for (i in 0..firstDifference) {
                if (xAncestors[i] != yAncestors[i]) {
                    // At the first mismatch the two nodes share their parent, so placeOrder
                    // decides.
                    return xAncestors[i].placeOrder.compareTo(yAncestors[i].placeOrder)
                }
            }
            // Reached when one layout node is an ancestor of the other, since no index differs.
            error("Could not find a common ancestor between the two FocusModifiers.")
        }
    }

    /**
     * Throws IllegalArgumentException for null instead of sorting nulls.
     */
    private fun checkPrecondition(focusTargetNode: FocusTargetModifierNode?) =
        focusTargetNode
            ?: throw IllegalArgumentException("Required value was null.".toString())
}
