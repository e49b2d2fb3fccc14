/*
 * Composes the default safezone frame inside a ConstraintLayout scope. It rebuilds the scope's
 * reference and four inset guidelines, places a centered Box on ref1 through
 * DefaultSafezoneFrameConstraints, and paints that Box with a dashed stroke via
 * DefaultSafezoneFrameDrawer. The helpers hash is read before and after composition so
 * onHelpersChanged fires when the guidelines change.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.pririto.sdk.DefaultSafezoneFrameConstraints
import com.pririto.sdk.DefaultSafezoneFrameDrawer
import com.jalrovio.android.module.common.ui.theme.TSXETheme

class DefaultSafezoneConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val changedFlags: Int,
    private val onHelpersChanged: () -> Unit,
) {

    @Suppress("NAME_SHADOWING")
    @Composable
    operator fun invoke() {
        val scope = this.scope
        // The snapshot is taken before reset, because reset clears the helpers and there would be
        // nothing left to compare against.
        val helpersHashCode: Int = scope.helpersHashCode
        scope.reset()
        val (ref1) = scope.createRefs()
        // These are fractions of the parent size: on a 1000 px wide layout, the start and end
        // guidelines sit 48 px in from each side.
        val start = scope.createGuidelineFromStart(0.048f)
        val end = scope.createGuidelineFromEnd(0.048f)
        val top = scope.createGuidelineFromTop(0.092f)
        val bottom = scope.createGuidelineFromBottom(0.092f)
        val modifier = with(scope) {
            Modifier.constrainAs(
                ref1,
                remember(top, bottom, start, end) {
                    DefaultSafezoneFrameConstraints(top, bottom, start, end)
                },
            )
        }
        val color = TSXETheme.colors.textIconOnMedia
        val density = LocalDensity.current
        val strokeLine = with(density) {
            Stroke(
                width = 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(5.dp.toPx(), 4.dp.toPx()),
                    2.5f
                ),
            )
        }
        Box(modifier, contentAlignment = Alignment.Center) {
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = DefaultSafezoneFrameDrawer(color, strokeLine),
            )
        }
        // Guidelines or barriers changed during composition: request a new measurement
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
