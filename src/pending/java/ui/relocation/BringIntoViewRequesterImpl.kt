/*
 * Requester that asks the parent of each registered child to bring the given bounds into view.
 */
package ui.relocation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.geometry.Rect

@ExperimentalFoundationApi
class BringIntoViewRequesterImpl : BringIntoViewRequester {
    /**
     * Children are added and removed from outside this class.
     */
    val children = mutableVectorOf<BringIntoViewChildModifierImpl>()

    /**
     * The parent calls run one after another, since each call suspends until it finishes.
     */
    override suspend fun bringIntoView(rect: Rect?) {
        val size = children.size
        // With no children, the request does nothing.
        if (size <= 0) return
        val content = children.content
        // Ask every attached child's parent to bring the requested bounds into view
        for (i in 0..<size) {
            val child = content[i] as BringIntoViewChildModifierImpl
            val parent = child.parent
            val coordinates = child.layoutCoordinates
            // A child without layout coordinates is skipped.
            if (coordinates != null) {
                // A null rect tells the provider to use the child's whole bounds.
                parent.bringChildIntoView(coordinates, ChildBoundsProvider(rect, child))
            }
        }
    }
}
