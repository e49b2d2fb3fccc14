/*
 * Holds the theme's ten text styles as one immutable value. Its data-class equality and @Immutable
 * marking let Compose treat an equal instance as unchanged.
 */
package com.jalrovio.android.module.common.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

@Immutable
data class TSXETypography(
    val title1: TextStyle,
    val title2: TextStyle,
    val title3: TextStyle,
    val subtitleSemiBold: TextStyle,
    val subtitleRegular: TextStyle,
    val button: TextStyle,
    val body: TextStyle,
    val captionSemiBold: TextStyle,
    val captionRegular: TextStyle,
    val captionItalic: TextStyle,
)
