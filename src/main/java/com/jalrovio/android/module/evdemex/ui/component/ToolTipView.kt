package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * A tooltip card over the content below it; a tap anywhere on it calls onClick.
 */
@Composable
fun ToolTipView(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier
            .background(TSXETheme.colors.surface2, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
    ) {
        content()
    }
}
