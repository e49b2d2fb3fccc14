package com.jalrovio.android.module.stream.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rectangle whose given corners are cut inward by a quarter circle of that radius (a null
 * corner stays square), so the shape curves away from the content beside it.
 */
class InvertedRoundedCornerShape(
    private val topStart: Dp?,
    private val topEnd: Dp?,
    private val bottomStart: Dp?,
    private val bottomEnd: Dp?
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val rect = Path().apply { addRect(Rect(Offset.Zero, size)) }
        val corners = Path()
        val rtl = layoutDirection == LayoutDirection.Rtl
        listOf(
            (if (rtl) topEnd else topStart) to Offset(0f, 0f),
            (if (rtl) topStart else topEnd) to Offset(size.width, 0f),
            (if (rtl) bottomEnd else bottomStart) to Offset(0f, size.height),
            (if (rtl) bottomStart else bottomEnd) to Offset(size.width, size.height)
        ).forEach { (radius, center) ->
            radius?.let { corners.addOval(Rect(center, with(density) { it.toPx() })) }
        }
        return Outline.Generic(Path.combine(PathOperation.Difference, rect, corners))
    }
}
