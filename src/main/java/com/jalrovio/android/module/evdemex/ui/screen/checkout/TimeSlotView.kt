/*
 * Draws one selectable time-slot chip for checkout: a 104 by 34 dp rounded box with the slot's
 * formatted start time on the left and its formatted price on the right, over a custom-drawn tab.
 * TimeSlotView uses the selected and enabled flags to pick colours, a strikethrough and an
 * opacity, and passes taps back through onSelected with the same slot. It holds no state of its
 * own, so the caller must pass in a new selected value for the chip to change. PriceTriangle
 * builds the tab's outline in pixels from the canvas size and the screen density, then fills it
 * with rounded corners.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

/**
 * Fills a tab shape 28 dp high and as wide as its constraints allow; the caller's modifier is
 * applied before the fixed height and the full width.
 */
@Composable
fun PriceTriangle(
    color: Color,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    Canvas(modifier = modifier
        .height(28.dp)
        .fillMaxWidth()){
        val boundingRect = Rect(offset = Offset.Zero, size = size)
        // The points run clockwise. The path starts at (0, 6 dp), goes up to the top-left corner,
        // across the top and down the right edge, then to 28 dp in from the left on the bottom
        // edge. Closing it draws a slanted left edge. At density 2, on a canvas 100 px wide and 56
        // px high, the points are (0,12), (0,0), (100,0), (100,56) and (56,56).
        val path = Path().apply {
            val topLeftCornerOffset = Offset(0f, 6 * density.density) + boundingRect.topLeft
            moveTo(topLeftCornerOffset.x, topLeftCornerOffset.y)
            val topRightPoint = boundingRect.topRight
            lineTo(boundingRect.topLeft.x, boundingRect.topLeft.y)
            lineTo(topRightPoint.x, topRightPoint.y)
            val rightBottom = boundingRect.bottomRight
            lineTo(rightBottom.x, rightBottom.y)
            val leftBottom = Offset(28 * density.density, 0f) + boundingRect.bottomLeft
            lineTo(leftBottom.x, leftBottom.y)
            close()
        }
        // Drawing through the raw canvas with a Paint lets the corner path effect shape the filled
        // outline.
        drawContext.canvas.drawOutline(
            outline = Outline.Generic(path = path),
            paint = Paint().apply {
                this.color = color
                // cornerPathEffect works in pixels, so the dp radius is multiplied by the density;
                // 6 dp at density 2 rounds each corner by 12 px.
                pathEffect = PathEffect.cornerPathEffect(density.density * cornerRadius.value)
            }
        )
    }
}

/**
 * A tap calls onSelected with this slot, and clicks are ignored while the chip is disabled.
 */
@Composable
fun TimeSlotView(
    timeSlot: TimeSlot,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onSelected: (TimeSlot) -> Unit
) {
    val textColor = if (selected) TSXETheme.colors.textIconPrimary else TSXETheme.colors.textIconSecondary
    // The end padding comes before the size, so the chip takes up 120 dp of width. Its click area,
    // background and border cover only the inner 104 by 34 dp, which leaves a 16 dp gap to the
    // next chip. The last padding insets the content 10 dp at the start and 3 dp at the end.
    Box(
        modifier = modifier
            .graphicsLayer { alpha = if (enabled) 1f else 0.35f }
            .padding(end = 16.dp)
            .size(width = 104.dp, height = 34.dp)
            .clickable(enabled = enabled) { onSelected(timeSlot) }
            .let {
                // Selected chips get the light primary fill and all others the button-focused
                // fill, both with the same 6 dp corners as the border.
                if (selected) {
                    it.background(
                        color = TSXETheme.colors.primaryLight,
                        shape = RoundedCornerShape(6.dp)
                    )
                } else {
                    it.background(
                        color = TSXETheme.colors.buttonFocused,
                        shape = RoundedCornerShape(6.dp)
                    )
                }
            }
            .border(
                width = 1.dp,
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(6.dp)
            )
            .resourceId(
                Formatting.formatAirTime(timeSlot.startTime) +
                        (if (selected) stringResource(R.string.selected_content_desc) else "")
            )
            .padding(start = 10.dp, end = 3.dp)
    ) {
        // A disabled slot shows its time struck through, on top of the 35% opacity set by the
        // graphics layer.
        Text(
            text = Formatting.formatAirTime(timeSlot.startTime),
            style = TSXETheme.typography.captionSemiBold.copy(
                color = textColor,
                textDecoration = if (enabled) null else TextDecoration.LineThrough,
            ),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .resourceId(Formatting.formatAirTime(timeSlot.startTime))
        )
        // Its width comes from the price text plus its margins, and its height is at least the
        // tab's 28 dp.
        ConstraintLayout(
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            val (priceText, triangle) = createRefs()
            // The tab is linked to all four parent edges with fill-to-constraints width, so it
            // always spans the price label's full width.
            PriceTriangle(
                color = TSXETheme.colors.buttonSecondary,
                cornerRadius = 6.dp,
                modifier = Modifier.constrainAs(triangle) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                }
            )
            Text(
                text = Formatting.formatCurrency(timeSlot.price),
                style = TextStyle(
                    color = textColor,
                    fontSize = 10.sp,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight(500),
                ),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .constrainAs(priceText) {
                        // This margin adds to the 8 dp padding, so the price starts 16 dp into the
                        // tab, clear of the slanted edge near the top, which reaches 28 dp in only
                        // at the bottom.
                        start.linkTo(parent.start, margin = 8.dp)
                        end.linkTo(parent.end, margin = 3.dp)
                        top.linkTo(parent.top, margin = 2.dp)
                        width = Dimension.wrapContent
                    }
            )
        }
    }
}
