/*
 * Supplies the bounds to bring into view, in the child's local coordinates.
 */
package ui.relocation

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.unit.toSize

class ChildBoundsProvider(
    private val rect: Rect?,
    private val child: BringIntoViewChildModifierImpl
) : Function0<Rect?> {
    override fun invoke(): Rect? {
        // If rect is null, the child's size is used at the origin, so a 200×80 child gives
        // (0,0,200,80). The result is null when the child has no coordinates.
        return rect ?: child.layoutCoordinates?.size?.toSize()?.toRect()
    }
}
