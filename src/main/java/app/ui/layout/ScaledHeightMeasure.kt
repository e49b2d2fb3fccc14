/*
 * Measures the child at full size and reports a layout whose height is that height times fraction.
 * It then lets PlacementOffsetLayout shift the child up so its bottom part fills the reduced box.
 */
package app.ui.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

class ScaledHeightMeasure(
    val fraction: Float,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // The height never drops below 1 pixel: height 200 with fraction 0.3 gives 60, while
        // fraction 0 gives 1.
        return scope.layout(placeable.width, Math.max(1, (placeable.height * fraction).roundToInt())) {
            PlacementOffsetLayout(placeable, fraction).invoke(this)
        }
    }
}
