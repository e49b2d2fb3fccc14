/*
 * Defines the private color values behind the single TSXEColorPalette. Each Compose Color here is
 * a 32-bit ARGB value, so the first byte after 0x is alpha. Each Deem variant repeats the RGB of
 * its base color with a lower alpha. The button and text/icon colors are all white at differing
 * alpha, so they tint whatever surface lies beneath them.
 */
package com.jalrovio.android.module.common.ui.theme

import androidx.compose.ui.graphics.Color

private val primaryLightLight = Color(0xFF8237E8)
private val primaryDeemLight = Color(0x408237E8)
private val surface0Light = Color(0xFF0E0E10)
private val surface1Light = Color(0xFF1C1C1E)
private val surface2Light = Color(0xFF2C2C2E)
private val surface3Light = Color(0xFF3A3A3C)
private val buttonFocusedLight = Color(0x1AFFFFFF)
private val buttonPressedLight = Color(0x0DFFFFFF)
private val buttonSecondaryLight = Color(0x1AFFFFFF)
private val textIconOnMediaLight = Color(0xFFFFFFFF)
private val textIconPrimaryLight = Color(0xDEFFFFFF)
private val textIconSecondaryLight = Color(0x99FFFFFF)
private val textIconDisabledLight = Color(0x61FFFFFF)
private val persistentPositiveLight = Color(0xFF31A24C)
private val persistentPositiveDeemLight = Color(0x3331A24C)
private val persistentErrorLight = Color(0xFFF02849)
private val persistentErrorDeemLight = Color(0x33F02849)
private val persistentWarningLight = Color(0xFFFCC12B)
private val persistentWarningDeemLight = Color(0x33FCC12B)
private val accentPinkLight = Color(0xFFFF375F)
private val accentPinkDeemLight = Color(0x1AFF375F)


/**
 * Named arguments tie each private value to its matching field; textIconBlack is not passed, so it
 * keeps its default in TSXEColors.
 */
val TSXEColorPalette = TSXEColors(
    primaryLight = primaryLightLight,
    primaryDeem = primaryDeemLight,
    surface0 = surface0Light,
    surface1 = surface1Light,
    surface2 = surface2Light,
    surface3 = surface3Light,
    buttonFocused = buttonFocusedLight,
    buttonPressed = buttonPressedLight,
    buttonSecondary = buttonSecondaryLight,
    textIconOnMedia = textIconOnMediaLight,
    textIconPrimary = textIconPrimaryLight,
    textIconSecondary = textIconSecondaryLight,
    textIconDisabled = textIconDisabledLight,
    persistentPositive = persistentPositiveLight,
    persistentPositiveDeem = persistentPositiveDeemLight,
    persistentError = persistentErrorLight,
    persistentErrorDeem = persistentErrorDeemLight,
    persistentWarning = persistentWarningLight,
    persistentWarningDeem = persistentWarningDeemLight,
    accentPink = accentPinkLight,
    accentPinkDeem = accentPinkDeemLight,
)
