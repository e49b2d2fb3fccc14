/*
 * Composes the highlighted safezone view inside a ConstraintLayout scope. The same four inset
 * guidelines used by the default frame bound a dashed frame on ref1, while four background-filled
 * Boxes on ref2 to ref5 cover the margins around it. A caption on ref6 is placed relative to the
 * top margin box. Each constraint object is remembered against the guidelines or reference it
 * uses. The helpers hash is compared before and after composition so onHelpersChanged can request
 * a fresh measurement.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.pririto.sdk.BottomMarginConstraints
import com.pririto.sdk.EndMarginConstraints
import com.pririto.sdk.HighlightSafezoneFrameConstraints
import com.pririto.sdk.HighlightSafezoneFrameDrawer
import com.pririto.sdk.MarginInfoTextConstraints
import com.pririto.sdk.StartMarginConstraints
import com.pririto.sdk.TopMarginConstraints
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

class HighlightSafezoneConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val changedFlags: Int,
    private val onHelpersChanged: () -> Unit,
) {

    @Suppress("NAME_SHADOWING")
    @Composable
    operator fun invoke() {
        val scope = this.scope
        // Read before reset, since reset clears the helpers this hash is derived from.
        val helpersHashCode: Int = scope.helpersHashCode
        scope.reset()
        // There are six references: ref1 is the frame, ref2 to ref5 are the top, bottom, start and
        // end margin boxes, and ref6 is the caption text.
        val (ref1, ref2, ref3, ref4, ref5, ref6) = scope.createRefs()
        val start = scope.createGuidelineFromStart(0.048f)
        val end = scope.createGuidelineFromEnd(0.048f)
        // This is 0.092 of the parent height: on a 2000 px tall layout, the top and bottom
        // guidelines sit 184 px in from each edge.
        val top = scope.createGuidelineFromTop(0.092f)
        val bottom = scope.createGuidelineFromBottom(0.092f)
        val modifier = Modifier.background(TSXETheme.colors.persistentErrorDeem)
        // This Box has no content, so its size and position come only from TopMarginConstraints.
        Box(
            with(scope) {
                modifier.constrainAs(
                    ref2,
                    remember(top, start, end) { TopMarginConstraints(top, start, end) }
                )
            }
        )
        val text = stringResource(R.string.evdemex_crop_margin_info)
        val style = TSXETheme.typography.captionSemiBold
        Text(
            text,
            with(scope) {
                Modifier.constrainAs(
                    ref6,
                    remember(ref2) { MarginInfoTextConstraints(ref2) }
                )
            },
            style = style,
        )
        val modifier1 = with(scope) {
            Modifier.constrainAs(
                ref1,
                remember(top, bottom, start, end) {
                    HighlightSafezoneFrameConstraints(top, bottom, start, end)
                }
            )
        }
        val color = TSXETheme.colors.persistentError
        val density = LocalDensity.current
        // Uses the same dash pattern as the default frame, 5 dp on and 4 dp off, so the two frames
        // match in stroke and differ only in color.
        val strokeLine = with(density) {
            Stroke(
                width = 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(5.dp.toPx(), 4.dp.toPx()),
                    2.5f
                ),
            )
        }
        Box(modifier1, contentAlignment = Alignment.Center) {
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = HighlightSafezoneFrameDrawer(color, strokeLine),
            )
        }
        val modifier2 = Modifier.background(TSXETheme.colors.persistentErrorDeem)
        Box(
            with(scope) {
                modifier2.constrainAs(
                    ref3,
                    remember(bottom, start, end) { BottomMarginConstraints(bottom, start, end) }
                )
            }
        )
        val modifier3 = Modifier.background(TSXETheme.colors.persistentErrorDeem)
        // The start and end margin boxes each depend on a single guideline, so their constraints
        // are remembered against that one key.
        Box(with(scope) { modifier3.constrainAs(ref4, remember(start) { StartMarginConstraints(start) }) })
        val modifier4 = Modifier.background(TSXETheme.colors.persistentErrorDeem)
        Box(with(scope) { modifier4.constrainAs(ref5, remember(end) { EndMarginConstraints(end) }) })
        // Guidelines or barriers changed during composition: request a new measurement
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
