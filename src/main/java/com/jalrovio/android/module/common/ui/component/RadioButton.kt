/*
 * Draws a radio button as one clickable row: a 48 dp box holding a 20 dp Material radio circle,
 * then an optional label. The row alone handles clicks through a remembered interaction source,
 * whose pressed and focused states show a circular highlight behind the circle. The accessibility
 * text and test tag come from the description, the label or a default string.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun RadioButton(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String? = null,
    contentDescription: String? = null,
    enabled: Boolean = true
) {
    // Remembered so the same source survives recomposition; the clickable row feeds it, and the
    // pressed and focused flags read it.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val isFocused by interactionSource.collectIsFocusedAsState()

    val defaultContentDescription =
        stringResource(id = R.string.content_description_radio_button)
    // Added to the test tag with no separator when the button is selected, so a selected "Yes" row
    // is tagged "Yes" followed by this string.
    val selectedContentDescription =
        stringResource(id = R.string.selected_content_desc)

    // An explicit contentDescription wins, then the label, then the default string; for example,
    // text "Yes" with no description gives "Yes".
    val accessibilityDescription =
        when {
            contentDescription != null -> contentDescription
            text != null -> text
            else -> defaultContentDescription
        }

    Row(
        modifier
            .graphicsLayer { alpha =
                when {
                    // A disabled row fades to 35 percent opacity as a whole, on top of the radio's
                    // disabled color.
                    enabled -> 1f
                    else -> 0.35f
                }
            }
            .testTag(
                tag = "$accessibilityDescription${
                    if (!selected) "" else selectedContentDescription
                }"
            )
            .semantics(mergeDescendants = true) {}
            .clearAndSetSemantics {
                // The children's semantics are replaced by the label alone, or by empty text when
                // there is no label, so accessibilityDescription reaches only the test tag.
                this.text = AnnotatedString(text = text ?: "")
                if (!enabled) disabled()
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 48 dp box with 4 dp padding, so the highlight circle is 40 dp around the 20 dp
        // radio.
        Box(
            modifier = Modifier
                .size(size = 48.dp)
                .padding(all = 4.dp)
        ) {
            // The row's clickable sets its indication to null, so this circle is the only press or
            // focus feedback.
            if (isPressed || isFocused) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            color = TSXETheme.colors.buttonFocused,
                            shape = CircleShape
                        )
                )
            }

            // Its onClick is null, so the inner radio takes no input and the row stays the single
            // click target.
            RadioButton(
                selected = selected,
                onClick = null,
                colors = RadioButtonDefaults.colors(
                    selectedColor = TSXETheme.colors.primaryLight,
                    unselectedColor = TSXETheme.colors.textIconSecondary,
                    disabledColor = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier
                    .size(size = 20.dp)
                    .align(alignment = Alignment.Center)
            )
        }

        if (text != null) {
            Text(
                text = text,
                style = TSXETheme.typography.body.copy(
                    color =
                        TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier.align(alignment = Alignment.CenterVertically)
            )
        }
    }
}
