/*
 * Places an already measured child shifted upward by the part of its height that is hidden, so
 * only its bottom fraction stays visible.
 */
package app.ui.layout

import androidx.compose.ui.layout.Placeable
import kotlin.math.roundToInt

class PlacementOffsetLayout(
    val placeable: Placeable,
    val fraction: Float,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        // For example, fraction 0.25 and height 200 give a yOffset of -150.
        val yOffset = -(1f - fraction) * placeable.height
        with(scope) { placeable.placeRelative(0, yOffset.roundToInt()) }
    }
}
