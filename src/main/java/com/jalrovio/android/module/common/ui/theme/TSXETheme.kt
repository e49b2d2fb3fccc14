/*
 * Exposes the nearest provided colors and typography from composition locals, so it can only be
 * read during composition.
 */
package com.jalrovio.android.module.common.ui.theme

import androidx.compose.runtime.Composable

object TSXETheme {
    val colors: TSXEColors
        @Composable
        get() = LocalTSXEColors.current

    val typography: TSXETypography
        @Composable
        get() = LocalTSXETypography.current
}
