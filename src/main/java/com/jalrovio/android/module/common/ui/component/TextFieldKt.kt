/*
 * Draws a themed text input with a border and an optional error or warning strip beneath it. The
 * LARGE size wraps the Material TextField with its label and placeholder. Every other size uses a
 * BasicTextField that shows the label as the value while the field is empty and unfocused. One
 * remembered interaction source is passed to whichever inner field is drawn. Its focus state then
 * drives the border colour, the label style and the text alpha. TextFieldBackground builds the
 * outline and MessageBlock builds the strip, and both share cornerRadius so their edges meet.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setText
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Shared by the field shape, the outline and the message strip's bottom corners, so changing it
 * keeps all three aligned.
 */
internal val cornerRadius = 6.dp

@Composable
fun TextField(
    textValue: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    supportingText: String? = null,
    enabled: Boolean = true,
    size: TextFieldSize = TextFieldSize.LARGE,
    errorMessage: String? = null,
    warningMessage: String? = null,
    maxLines: Int? = null,
    singleLine: Boolean = true,
    multiLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // Remembered so the same source survives recomposition; because it is handed to the inner
    // field, the focus state collected from it follows that field's real focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()

    // Merged semantics let accessibility services and UI tests treat the whole column as one node.
    // Setting text through them calls onValueChange, and returning true reports the action as
    // handled.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics(true) {
                text = AnnotatedString(textValue)
                setText { annotatedString ->
                    onValueChange(annotatedString.toString())
                    true
                }
                if (!enabled) disabled()
            }
    ) {
        // Read once so the inspector data and the outline are built from the same focus value.
        val focused = isFocused.value
        // composed lets TextFieldBackground, which reads theme colours, build the outline at
        // composition time; the inspector info only describes it for tooling.
        val backgroundModifier = Modifier.composed(
            inspectorInfo = debugInspectorInfo {
                name = "backgroundModifier"
                properties["isFocused"] = focused
                properties["errorMessage"] = errorMessage
                properties["warningMessage"] = warningMessage
            }
        ) {
            TextFieldBackground(errorMessage, warningMessage, focused)
        }

        Box(modifier = backgroundModifier) {
            // Holds the full TextFieldColors, not just a colour. Every indicator is transparent,
            // so the only visible outline is the border from TextFieldBackground. A disabled field
            // gets the secondary button colour at 20% alpha.
            val backgroundColor = TextFieldDefaults.textFieldColors(
                backgroundColor = if (enabled) {
                    TSXETheme.colors.buttonSecondary
                } else {
                    TSXETheme.colors.buttonSecondary.copy(alpha = 0.2f)
                },
                cursorColor = TSXETheme.colors.textIconPrimary,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            )
            val shape = RoundedCornerShape(cornerRadius)

            // Every size except LARGE takes the compact BasicTextField path.
            if (size != TextFieldSize.LARGE) {
                // While empty and unfocused, the label is shown as the field's value
                val text = if (textValue.isNotEmpty()) {
                    textValue
                } else {
                    if (label != null && !isFocused.value) {
                        label
                    } else {
                        ""
                    }
                }
                // maxLines falls back to Int.MAX_VALUE for multiLine and 1 otherwise; for example,
                // multiLine = true with maxLines = null allows unlimited lines. cursorColor(false)
                // asks for the non-error cursor colour.
                BasicTextField(
                    value = text,
                    onValueChange = onValueChange,
                    modifier = with(TextFieldDefaults) {
                        // with(TextFieldDefaults) brings indicatorLine into scope. The background
                        // paints the colours' background in the rounded shape. The padding sits
                        // inside a minimum height of 34dp.
                        Modifier
                            .fillMaxWidth()
                            .background(backgroundColor.backgroundColor(enabled).value, shape)
                            .indicatorLine(enabled, false, interactionSource, backgroundColor)
                            .defaultMinSize(minWidth = TextFieldDefaults.MinWidth, minHeight = 34.dp)
                            .padding(horizontal = 12.dp, vertical = 7.dp)
                    }
                        .then(
                            if (enabled) {
                                Modifier
                            } else {
                                // Applied on top of the 20%-alpha disabled background, so a
                                // disabled compact field is dimmed twice.
                                Modifier.graphicsLayer(DimmedAlphaModifier)
                            }
                        )
                        .then(
                            if (multiLine) {
                                // Multi-line fields stretch to the parent's height, so the parent
                                // must bound it.
                                Modifier.fillMaxHeight()
                            } else {
                                Modifier
                            }
                        ),
                    enabled = enabled,
                    textStyle = TSXETheme.typography.captionRegular.copy(
                        color = TSXETheme.colors.textIconPrimary
                    ).let {
                        // When the label is standing in as the value, it is drawn at 60% alpha so
                        // it reads as a hint rather than entered text.
                        if (textValue.isEmpty() && !isFocused.value) {
                            it.copy(color = TSXETheme.colors.textIconPrimary.copy(alpha = 0.6f))
                        } else {
                            it.copy(color = TSXETheme.colors.textIconPrimary)
                        }
                    },
                    keyboardOptions = keyboardOptions,
                    singleLine = singleLine,
                    maxLines = maxLines ?: if (multiLine) Int.MAX_VALUE else 1,
                    interactionSource = interactionSource,
                    cursorBrush = SolidColor(backgroundColor.cursorColor(false).value)
                )
            } else {
                // Fully qualified to call Material's TextField rather than this file's TextField
                // of the same name. The value is passed through unchanged, because the label is
                // shown by Material's own label slot.
                androidx.compose.material.TextField(
                    value = textValue,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (enabled) {
                                Modifier
                            } else {
                                // Only the disabled state adds the dimming layer; an enabled field
                                // uses the plain Modifier.
                                Modifier.graphicsLayer(DisabledAlphaModifier)
                            }
                        )
                        .then(
                            if (multiLine) {
                                Modifier.fillMaxHeight()
                            } else {
                                Modifier
                            }
                        ),
                    enabled = enabled,
                    readOnly = false,
                    textStyle = TSXETheme.typography.subtitleRegular.copy(
                        color = TSXETheme.colors.textIconPrimary
                    ),
                    label = label?.let {
                        {
                            // While unfocused and empty, the label uses the larger subtitle style
                            // in the primary colour. After focus or input, it switches to the
                            // smaller caption style in the secondary colour.
                            if (!isFocused.value && textValue.isEmpty()) {
                                Text(
                                    label,
                                    style = TSXETheme.typography.subtitleRegular.copy(
                                        color = TSXETheme.colors.textIconPrimary
                                    )
                                )
                            } else {
                                Text(
                                    label,
                                    style = TSXETheme.typography.captionRegular.copy(
                                        color = TSXETheme.colors.textIconSecondary
                                    )
                                )
                            }
                        }
                    },
                    placeholder = {
                        if (supportingText != null) {
                            // When supportingText is null, the placeholder slot is still filled
                            // but draws nothing.
                            Text(
                                supportingText,
                                style = TSXETheme.typography.captionItalic.copy(
                                    color = TSXETheme.colors.textIconSecondary
                                )
                            )
                        }
                    },
                    keyboardOptions = keyboardOptions,
                    singleLine = singleLine,
                    maxLines = maxLines ?: if (multiLine) Int.MAX_VALUE else 1,
                    interactionSource = interactionSource,
                    shape = shape,
                    colors = backgroundColor
                )
            }
        }

        // The strip's padding follows the field size: 10dp for LARGE and 8dp for the others.
        MessageBlock(errorMessage, warningMessage, if (size == TextFieldSize.LARGE) 10.dp else 8.dp)
    }
}

/**
 * Previews the default LARGE field, empty and with a no-op change handler, inside the theme.
 */
@Preview
@Composable
fun TextFieldPreview() {
    TSXETheme {
        TextField(textValue = "", onValueChange = {})
    }
}

/**
 * Draws nothing when both messages are null. When both are set, the error wins and the warning is
 * not shown.
 */
@Composable
internal fun MessageBlock(errorMessage: String?, warningMessage: String?, padding: Dp) {
    val message = errorMessage ?: warningMessage
    message?.let {
        // Every choice below keys on errorMessage being null, so the colour, icon and tag always
        // match the message actually shown.
        val backgroundColor = if (errorMessage == null) {
            TSXETheme.colors.persistentWarningDeem
        } else {
            TSXETheme.colors.persistentErrorDeem
        }
        val icon = if (errorMessage == null) {
            R.drawable.ic_warning
        } else {
            R.drawable.ic_error_circle
        }
        val iconColor = if (errorMessage == null) {
            TSXETheme.colors.persistentWarning
        } else {
            TSXETheme.colors.persistentError
        }
        val stringRes = if (errorMessage == null) {
            R.string.warning
        } else {
            R.string.error
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor, RoundedCornerShape(0.dp, 0.dp, cornerRadius, cornerRadius))
                .padding(padding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative, with a null content description, because the message text
            // beside it carries the meaning.
            Icon(
                painterResource(id = icon),
                null,
                Modifier.size(16.dp),
                iconColor
            )
            // The test tag is the resolved error or warning string, so tests can tell the two
            // kinds apart.
            Text(
                message,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .testTag(stringResource(stringRes)),
                color = TSXETheme.colors.textIconPrimary,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The field's outline: the error colour, else the warning colour, else the primary colour while
 * focused. With a message below, only the top corners are rounded so the field sits on the
 * message block.
 */
@Composable
internal fun TextFieldBackground(errorMessage: String?, warningMessage: String?, focused: Boolean): Modifier {
    val shape = if (errorMessage != null || warningMessage != null) {
        RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)
    } else {
        RoundedCornerShape(cornerRadius)
    }
    // With no message and no focus, the plain Modifier is returned, so the field has no border at
    // all.
    val color = when {
        errorMessage != null -> TSXETheme.colors.persistentError
        warningMessage != null -> TSXETheme.colors.persistentWarning
        focused -> TSXETheme.colors.textIconPrimary
        else -> return Modifier
    }
    // The border is always 1dp wide; only its colour and corner shape change.
    return Modifier.border(1.dp, color, shape)
}
