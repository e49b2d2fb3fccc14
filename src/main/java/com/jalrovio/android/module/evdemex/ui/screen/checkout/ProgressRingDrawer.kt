/*
 * Draws a circular progress ring on a DrawScope. It first draws a full track circle, then a
 * progress arc on top of it. Both are 5dp wide and have flat ends.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ProgressRingDrawer(
    private val trackColor: Color,
    private val progressColor: Color,
    private val progressState: State<Float>
) : (DrawScope) -> Unit {
    override operator fun invoke(scope: DrawScope) {
        scope.drawArc(
            color = trackColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            style = Stroke(width = with(scope) { 5.dp.toPx() }, cap = StrokeCap.Butt)
        )

        // The arc starts at 270°, which is the top in Compose's clockwise angles. A progress of
        // 0.25 sweeps 90°, from the top to the three o'clock point.
        scope.drawArc(
            color = progressColor,
            startAngle = 270f,
            sweepAngle = progressState.value * 360f,
            useCenter = false,
            style = Stroke(width = with(scope) { 5.dp.toPx() }, cap = StrokeCap.Butt)
        )
    }
}
