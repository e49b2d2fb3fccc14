/*
 * Draws a right-aligned caption in the theme's secondary text color at the end edge of an
 * enclosing Box, which the caller passes in as its scope.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun PackageAvailabilityHourLabel(scope: BoxScope, text: String) {
    Text(
        text = text,
        modifier = with(scope) { Modifier.align(Alignment.CenterEnd) }
            .padding(end = 16.dp),
        textAlign = TextAlign.End,
        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
    )
}
