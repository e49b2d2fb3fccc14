/*
 * Three public button variants pass every argument unchanged to one private Button and differ only
 * in the container colour they choose. Button works out text style, paddings, icon size and height
 * from ButtonSize, from whether text or an icon is present, and from the icon side. It then draws
 * a pill-shaped clickable box with an overlay that is tinted on press or focus. Inside sit an
 * optional spinner and a centred row holding an icon (a painter or a Lottie animation) before or
 * after the text. While loading, the content is hidden through alpha, so the size stays fixed, and
 * clicks are disabled.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Uses the theme's primaryLight colour as the container and forwards every other argument as it
 * is.
 */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    size: ButtonSize = ButtonSize.LARGE,
    spec: LottieCompositionSpec? = null,
    painter: Painter? = null,
    alignment: ButtonIconAlignment = ButtonIconAlignment.START,
    enabled: Boolean = true,
    loading: Boolean = false,
    fillWidth: Boolean = true,
    testTag: String? = null,
    verticalPadding: Dp = 8.dp
) = Button(
    onClick = onClick,
    modifier = modifier,
    text = text,
    size = size,
    painter = painter,
    alignment = alignment,
    containerColor = TSXETheme.colors.primaryLight,
    enabled = enabled,
    loading = loading,
    fillWidth = fillWidth,
    testTag = testTag,
    spec = spec,
    verticalPadding = verticalPadding,
)

/**
 * The theme wraps empty content, so this preview shows no button.
 */
@Preview
@Composable
fun PrimaryButtonPreview() = TSXETheme { }

/**
 * Same as PrimaryButton except that the container colour is the theme's buttonSecondary.
 */
@Composable
fun SecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    size: ButtonSize = ButtonSize.LARGE,
    painter: Painter? = null,
    spec: LottieCompositionSpec? = null,
    alignment: ButtonIconAlignment = ButtonIconAlignment.START,
    enabled: Boolean = true,
    loading: Boolean = false,
    fillWidth: Boolean = true,
    testTag: String? = null,
    verticalPadding: Dp = 8.dp
) = Button(
    onClick = onClick,
    modifier = modifier,
    text = text,
    size = size,
    painter = painter,
    alignment = alignment,
    containerColor = TSXETheme.colors.buttonSecondary,
    enabled = enabled,
    loading = loading,
    fillWidth = fillWidth,
    testTag = testTag,
    verticalPadding = verticalPadding,
    spec = spec
)

@Preview
@Composable
fun SecondaryButtonPreview() = TSXETheme { }

/**
 * The container is transparent, so only the press or focus overlay and the content are visible.
 */
@Composable
fun TertiaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    size: ButtonSize = ButtonSize.LARGE,
    painter: Painter? = null,
    spec: LottieCompositionSpec? = null,
    alignment: ButtonIconAlignment = ButtonIconAlignment.START,
    enabled: Boolean = true,
    loading: Boolean = false,
    fillWidth: Boolean = true,
    testTag: String? = null,
    verticalPadding: Dp = 8.dp
) = Button(
    onClick = onClick,
    modifier = modifier,
    text = text,
    size = size,
    painter = painter,
    spec = spec,
    alignment = alignment,
    containerColor = Color.Transparent,
    enabled = enabled,
    loading = loading,
    fillWidth = fillWidth,
    testTag = testTag,
    verticalPadding = verticalPadding
)


@Preview
@Composable
fun TertiaryButtonPreview() = TSXETheme { }

/**
 * Shared body of all three variants. Anything other than LARGE falls into the small branch of
 * every size-based choice below.
 */
@Composable
private fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String?,
    size: ButtonSize,
    painter: Painter?,
    spec: LottieCompositionSpec? = null,
    alignment: ButtonIconAlignment,
    containerColor: Color,
    enabled: Boolean,
    loading: Boolean,
    fillWidth: Boolean,
    testTag: String? = null,
    verticalPadding: Dp = 8.dp,
) {

    // Remembered so it survives recomposition. The same source is given to clickable below, so the
    // pressed and focused states follow gestures on the outer Box.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The loading description is added to the test tag only while loading is true.
    val loadingDesc = if (loading) stringResource(R.string.loadingContentDesc) else ""

    // Pressed takes priority over focused when both are true. With neither, the overlay is
    // invisible.
    val contentColor = when {
        isPressed -> TSXETheme.colors.buttonPressed
        isFocused -> TSXETheme.colors.buttonFocused
        else -> Color.Transparent
    }

    val textStyle = when (size) {
        ButtonSize.LARGE -> TSXETheme.typography.button
        else -> TSXETheme.typography.captionSemiBold
    }
    // Doubles padding and spinner size for LARGE. For example, an outer icon padding of 1*2*8
    // gives 16dp, against 8dp for other sizes.
    val sizeMultiplier = when (size) {
        ButtonSize.LARGE -> 2
        else -> 1
    }
    // For an icon-only button, both sides get equal padding so the button comes out as a circle.
    // LARGE gives 11+18+11 = 40dp, which matches its 40dp height, and smaller sizes give 6+16+6 =
    // 28dp. When text is present, only the outer side of the icon is padded.
    val iconPaddingStart = when {
        text == null -> when (size) {
            ButtonSize.LARGE -> 11.dp
            else -> 6.dp
        }
        alignment == ButtonIconAlignment.START -> (1 * sizeMultiplier * 8).dp
        else -> 0.dp
    }
    val iconPaddingEnd = when {
        text == null -> when (size) {
            ButtonSize.LARGE -> 11.dp
            else -> 6.dp
        }
        alignment == ButtonIconAlignment.START -> 0.dp
        else -> (1 * sizeMultiplier * 8).dp
    }
    // With no icon, or with the icon at the END, this is the outer edge: 24dp for LARGE, 12dp
    // otherwise. With the icon at the START, it is the gap to the icon: 8dp or 4dp. LARGE with a
    // START icon traces as 16 + 18 + 0 + 8 + text + 24.
    val textPaddingStart = when {
        painter == null && spec == null -> 1 * sizeMultiplier * 12
        alignment == ButtonIconAlignment.END -> 1 * sizeMultiplier * 12
        else -> 1 * sizeMultiplier * 4
    }.dp
    // Mirrors textPaddingStart, with START and END swapped.
    val textPaddingEnd = when {
        painter == null && spec == null -> 1 * sizeMultiplier * 12
        alignment == ButtonIconAlignment.START -> 1 * sizeMultiplier * 12
        else -> 1 * sizeMultiplier * 4
    }.dp

    val iconSize = when (size) {
        ButtonSize.LARGE -> 18.dp
        else -> 16.dp
    }
    // Alpha applies to the caller's modifier first, so the whole button, background included,
    // fades to 35% when disabled.
    val enabledModifier = if (!enabled) modifier.alpha(0.35f) else modifier
    // Vertical padding comes before height, so the button takes 40dp or 28dp plus twice
    // verticalPadding, while the background fills only the inner height. Clicks are off when
    // loading or disabled, and indication is null because feedback comes only from the overlay.
    Box(
        modifier = enabledModifier
            .padding(vertical = verticalPadding)
            .height(
                when (size) {
                    ButtonSize.LARGE -> 40.dp
                    else -> 28.dp
                }
            )
            .background(
                color = containerColor,
                shape = RoundedCornerShape(100.dp)
            )
            .semantics {
                // The tag uses the caller's tag first, then the text, then an empty string, and
                // the loading description is appended. Text "Save" while loading gives "Save"
                // followed by that description.
                this.testTag = (testTag ?: text ?: "") + loadingDesc
                this.text = AnnotatedString(text ?: "")
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !loading && enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Overlay tinted while the button is pressed or focused
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    color = contentColor,
                    shape = RoundedCornerShape(100.dp),
                ),
            contentAlignment = Alignment.Center
        ) {
            // The spinner shares the centred Box with the Row, so it is drawn on top of the hidden
            // content. It is 18dp for LARGE and 9dp otherwise.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size((1 * sizeMultiplier * 9).dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }

            // This modifier shadows the parameter of the same name. The width fills only when
            // fillWidth is set and text exists, so icon-only buttons stay compact. The 28dp
            // minimum keeps a tap area.
            val modifier = Modifier
                .defaultMinSize(minWidth = 28.dp, minHeight = 28.dp)
                .let { if (fillWidth && text != null) it.fillMaxWidth() else it }

            // The Row lays out in order: a START icon, then the text, then an END icon.
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When both painter and spec are given, only the painter is shown.
                if (alignment == ButtonIconAlignment.START) {
                    if (painter != null) {

                        // Alpha 0 while loading hides the icon but keeps its space, so the width
                        // does not jump when the spinner appears.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = iconPaddingStart, end = iconPaddingEnd)
                                .size(iconSize)
                                .graphicsLayer { alpha = if (loading) 0f else 1f },
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
                        )
                    } else if (spec != null) {
                        // The composition is remembered for this spec, and the animation loops for
                        // as long as it is shown.
                        val composition by rememberLottieComposition(spec = spec)
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier
                                .padding(start = iconPaddingStart, end = iconPaddingEnd)
                                .size(iconSize)
                                .graphicsLayer { alpha = if (loading) 0f else 1f },
                            iterations = LottieConstants.IterateForever
                        )
                    }
                }
                // With no text, only the icon and its symmetric padding remain.
                text?.let {
                    BasicText(
                        text = text,
                        modifier = Modifier
                            .padding(start = textPaddingStart, end = textPaddingEnd)
                            .graphicsLayer { alpha = if (loading) 0f else 1f },
                        style = textStyle
                    )
                }
                // Same icon drawing as the START branch, placed after the text.
                if (alignment == ButtonIconAlignment.END) {
                    if (painter != null) {
                        // Tinted with textIconPrimary whatever the container colour, the same as
                        // the START icon.
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = iconPaddingStart, end = iconPaddingEnd)
                                .size(iconSize)
                                .graphicsLayer { alpha = if (loading) 0f else 1f },
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary)
                        )
                    } else if (spec != null) {
                        val composition by rememberLottieComposition(spec = spec)
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier
                                .padding(start = iconPaddingStart, end = iconPaddingEnd)
                                .size(iconSize)
                                .graphicsLayer { alpha = if (loading) 0f else 1f },
                            iterations = LottieConstants.IterateForever
                        )
                    }
                }
            }
        }
    }
}
