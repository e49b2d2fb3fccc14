/*
 * Bridges Compose bring-into-view requests to an Android View by moving a child's local bounds
 * into root coordinates and asking the view to show that rectangle.
 */
package ui.relocation

import android.view.View
import androidx.compose.foundation.relocation.BringIntoViewParent
import androidx.compose.foundation.relocation.toRect
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

class ViewBringIntoViewParent(val view: View) : BringIntoViewParent {
    override suspend fun bringChildIntoView(
        coordinates: LayoutCoordinates,
        boundsProvider: () -> Rect?
    ) {
        val positionInRoot = coordinates.positionInRoot()

        // If the provider returns null, nothing is requested. For example, bounds (0,0,200,80) at
        // root position (10,300) become (10,300,210,380).
        val rect =
            boundsProvider()?.translate(positionInRoot)?.toRect() ?: return

        // Passing false as the immediate flag lets the view scroll non-immediately.
        view.requestRectangleOnScreen(rect, false)
    }
}
