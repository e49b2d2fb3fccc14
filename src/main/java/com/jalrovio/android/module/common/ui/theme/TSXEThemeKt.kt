/*
 * Declares the composition locals behind the theme accessors and the composable that fills them.
 * TSXETheme first provides the fixed color palette. Inside that scope it reads the primary text
 * and icon color back through the accessor and builds typography from it, so every text style
 * shares that color. Outside any TSXETheme, the locals fall back to unspecified colors and default
 * text styles.
 */
@file:JvmName("TSXEThemeKt")

package com.jalrovio.android.module.common.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

// Fallback when no theme is provided: every color unspecified.
val LocalTSXEColors: ProvidableCompositionLocal<TSXEColors> = staticCompositionLocalOf {
    // The arguments are positional, so their count and order must track the TSXEColors
    // constructor.
    TSXEColors(
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
        Color.Unspecified,
    )
}

/**
 * Fallback typography: every style is TextStyle.Default, with no theme color applied.
 */
val LocalTSXETypography: ProvidableCompositionLocal<TSXETypography> = staticCompositionLocalOf {
    TSXETypography(
        title1 = TextStyle.Default,
        title2 = TextStyle.Default,
        title3 = TextStyle.Default,
        subtitleSemiBold = TextStyle.Default,
        subtitleRegular = TextStyle.Default,
        button = TextStyle.Default,
        body = TextStyle.Default,
        captionSemiBold = TextStyle.Default,
        captionRegular = TextStyle.Default,
        captionItalic = TextStyle.Default,
    )
}

@Composable
fun TSXETheme(
    content: @Composable () -> Unit,
) {
    // The nesting is required because the inner provider reads TSXETheme.colors, which sees
    // TSXEColorPalette only once this outer provider is in scope. Merged into one call, it would
    // read the fallback Color.Unspecified instead.
    CompositionLocalProvider(
        LocalTSXEColors provides TSXEColorPalette
    ) {
        // Typography is derived from the colors provided just above.
        CompositionLocalProvider(
            LocalTSXETypography provides TSXETypography(TSXETheme.colors.textIconPrimary),
            content = content
        )
    }
}
