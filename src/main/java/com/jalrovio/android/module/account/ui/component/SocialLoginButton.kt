/*
 * Draws a pill-shaped, clickable login button with a leading icon and a centered label. A single
 * remembered interaction source serves both the click handling and the pressed and focused state
 * readers, so a touch recolors an inner pill layer instead of showing a ripple. A disabled button
 * is faded to 35% opacity and ignores clicks. The accessibility description and the test tag both
 * come from the optional description, or from the label when no description is given.
 */
package com.jalrovio.android.module.account.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Marking the function with this experimental opt-in marker means every caller must opt in as
 * well.
 */
@ExperimentalComposeUiApi
@Composable
fun SocialLoginButton(
    text: String,
    onClick: () -> Unit,
    iconPainter: Painter,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null
) {
    // Remembered so the same source survives recomposition; the clickable below sends press and
    // focus interactions into it, and the two states read them back.
    val mutableInteractionSource = remember { MutableInteractionSource() }
    val pressed by mutableInteractionSource.collectIsPressedAsState()
    val focused by mutableInteractionSource.collectIsFocusedAsState()
    // Pressed takes priority over focused, so a button that is both gets the pressed color; when
    // it is neither, the transparent inner layer lets the outer surface color show.
    val buttonBackground = when {
        pressed -> TSXETheme.colors.buttonPressed
        focused -> TSXETheme.colors.buttonFocused
        else -> Color.Transparent
    }

    val buttonTextStyle = TSXETheme.typography.button

    // The 8dp padding comes before height, background, border and clickable, so it sits outside
    // the 40dp pill and is not part of the click area; the whole element is therefore 56dp tall.
    Box(
        modifier = (if (enabled) modifier else modifier.alpha(alpha = 0.35f))
            .padding(
                top = 8.dp, bottom = 8.dp
            )
            .height(40.dp)
            .background(
                shape = RoundedCornerShape(100.dp),
                color = TSXETheme.colors.surface1,
            )
            .border(
                width = 1.dp,
                color = TSXETheme.colors.textIconDisabled,
                shape = RoundedCornerShape(100.dp)
            )
            .semantics(
                mergeDescendants = true
            ) {
                // Merging descendants lets the icon and text be announced as one node carrying
                // this description.
                this.contentDescription = contentDescription ?: text
                this.testTag = contentDescription ?: text
            }
            .clickable(
                interactionSource = mutableInteractionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
    ) {
        // The inner layer carries the press or focus color and uses the same 100dp corner radius,
        // so its shape matches the outer pill.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    color = buttonBackground,
                    shape = RoundedCornerShape(100.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // SpaceBetween, with a 50dp box on each side, keeps the label centered between the
            // icon slot and the empty spacer.
            Row(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = 28.dp,
                        minHeight = 28.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(50.dp)
                ) {
                    // 16dp of padding on each side plus an 18dp icon adds up to exactly the 50dp
                    // slot width.
                    val imageModifier = Modifier
                        .padding(
                            start = 16.dp,
                            end = 16.dp
                        )
                        .size(18.dp)

                    // The image gets the optional description as is, which may be null.
                    Image(
                        painter = iconPainter,
                        contentDescription = contentDescription,
                        modifier = imageModifier,
                        contentScale = ContentScale.Fit
                    )
                }

                // Centered Text
                BasicText(
                    text = text,
                    style = buttonTextStyle,
                )

                // Empty box of the icon's width keeps the text centered
                Box(
                    modifier = Modifier
                        .width(50.dp)
                ) {

                }
            }
        }

    }
}
