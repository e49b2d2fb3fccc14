/*
 * Custom Compose measure step: the child is measured once with widened width limits, then placed
 * at the top-left, and the layout takes the child's own size.
 */
package com.jalrovio.android.module.stream.ui.screen.event

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Measures the content with a maximum width 32dp wider than the incoming constraints allow.
private object EventDetailsLayoutMeasurer : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        // Density-dependent: at density 2.0, 32dp becomes 64 pixels.
        val extraWidth = with(scope) { 32.dp.roundToPx() }
        val placeable = measurable.measure(
            constraints.copy(maxWidth = constraints.maxWidth + extraWidth)
        )

        return scope.layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }
}
