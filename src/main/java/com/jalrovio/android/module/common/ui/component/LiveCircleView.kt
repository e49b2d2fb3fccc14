/*
 * Draws a small round 5dp dot filled with a radial gradient from a fixed RGB color to the theme's
 * primaryLight, followed by a 4dp gap.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun LiveCircleView(modifier: Modifier = Modifier) {
    // Padding comes before size, so the 4dp end gap sits outside the 5dp box and the background
    // fills only the dot.
    Box(
        modifier = modifier
            .padding(end = 4.dp)
            .size(5.dp)
            .background(
                shape = RoundedCornerShape(10.dp),
                brush = Brush.radialGradient(
                    listOf(
                        Color(170, 100, 228),
                        TSXETheme.colors.primaryLight
                    ),
                    radius = 5f
                )
            )
    )
}
