/*
 * Builds the theme's typography from one color: all ten styles use textColor, with fixed sizes,
 * weights and line heights in sp. Sizes step down from titles at 34, 28 and 22 to subtitles at 16,
 * button and body at 14, and captions at 12. Within a size, weight 600 marks the semi-bold and
 * button styles and 400 the regular ones.
 */
@file:JvmName("TypographyKt")

package com.jalrovio.android.module.common.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Shares its name with the data class, so a call reads like a constructor taking one Color. Letter
 * spacing widens as size shrinks: 0.15sp at 16sp, 0.25sp at 14sp and 0.4sp at 12sp. Line height is
 * about 1.24 times the size for title1 (42/34) and 1.5 times for subtitles (24/16).
 */
fun TSXETypography(textColor: Color): TSXETypography = TSXETypography(
    title1 = TextStyle(
        color = textColor,
        fontSize = 34.sp,
        fontWeight = FontWeight(700),
        lineHeight = 42.sp,
    ),
    title2 = TextStyle(
        color = textColor,
        fontSize = 28.sp,
        fontWeight = FontWeight(700),
        lineHeight = 34.sp,
    ),
    title3 = TextStyle(
        color = textColor,
        fontSize = 22.sp,
        fontWeight = FontWeight(700),
        lineHeight = 28.sp,
    ),
    subtitleSemiBold = TextStyle(
        color = textColor,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        letterSpacing = 0.15.sp,
        lineHeight = 24.sp,
    ),
    subtitleRegular = TextStyle(
        color = textColor,
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        letterSpacing = 0.15.sp,
        lineHeight = 24.sp,
    ),
    button = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight(600),
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp,
    ),
    body = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight(400),
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp,
    ),
    captionSemiBold = TextStyle(
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight(600),
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
    ),
    captionRegular = TextStyle(
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight(400),
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
    ),
    captionItalic = TextStyle(
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight(400),
        fontStyle = FontStyle.Italic,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
    ),
)
