/*
 * Holds a full set of theme colors as one value. @Immutable tells Compose an instance never
 * changes after construction, so composables reading an equal palette can skip recomposition.
 * textIconBlack is the only field with a default.
 */
package com.jalrovio.android.module.common.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class TSXEColors(
    val primaryLight: Color,
    val primaryDeem: Color,
    val surface0: Color,
    val surface1: Color,
    val surface2: Color,
    val surface3: Color,
    val buttonFocused: Color,
    val buttonPressed: Color,
    val buttonSecondary: Color,
    val textIconOnMedia: Color,
    val textIconPrimary: Color,
    val textIconSecondary: Color,
    val textIconDisabled: Color,
    val persistentPositive: Color,
    val persistentPositiveDeem: Color,
    val persistentError: Color,
    val persistentErrorDeem: Color,
    val persistentWarning: Color,
    val persistentWarningDeem: Color,
    val accentPink: Color,
    val accentPinkDeem: Color,
    val textIconBlack: Color = Color(0xFF000000),
)
