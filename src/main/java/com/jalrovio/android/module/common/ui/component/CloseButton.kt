/*
 * Draws a 30dp circular close control with a tinted 24dp xmark image and calls onClose when it is
 * clicked. One MutableInteractionSource is passed to clickable and also read back as pressed and
 * focused state, which picks the colour behind the icon. The default indication is turned off, so
 * that colour is the only press or focus feedback.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Close button which is represented xmark ("x") icon.
 *
 * @param [onClose] callback performed on click event.
 * @param [modifier] [Modifier] to be applied to the [CloseButton].
 */
@Composable
fun CloseButton(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same source across recompositions, so clickable and both state collectors
    // observe the same interactions; a new source each time would lose pressed and focused state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState().value
    val isFocused = interactionSource.collectIsFocusedAsState().value

    // Pressed wins over focused, so a focused button that is being pressed shows buttonPressed;
    // with neither, the colour is transparent and only buttonSecondary shows.
    val colour =
        if (isPressed) {
            TSXETheme.colors.buttonPressed
        } else {
            if (isFocused) {
                TSXETheme.colors.buttonFocused
            } else {
                Color.Transparent
            }
        }

    // RoundedCornerShape(100) gives 100 percent corners, which round the 30dp square into a
    // circle; the clip also bounds the inner box and the click area.
    Box(
        modifier =
            modifier
                .size(30.dp)
                .clip(RoundedCornerShape(100))
                .background(TSXETheme.colors.buttonSecondary)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClose,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The inner box takes its size from the Image, so the state colour fills a 24dp square
        // behind the icon and is drawn over buttonSecondary.
        Box(
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .background(colour),
        ) {
            // With no content description, tests find the icon by the resolved close string used
            // as its test tag.
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(24.dp)
                        .testTag(stringResource(R.string.close)),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary),
            )
        }
    }
}
