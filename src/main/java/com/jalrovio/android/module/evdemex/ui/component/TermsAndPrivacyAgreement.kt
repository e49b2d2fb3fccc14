/*
 * Renders the checkout terms agreement as a checkbox beside tappable rich text, placed inside a
 * rounded surface box. The text comes from the supplied HTML, or from a string resource when the
 * HTML is null. The caller owns the checked state: the composable only shows `checked` and reports
 * taps through `checkPolicy`. When `errorText` is non-null, the box loses its rounded bottom
 * corners and gains an error border, and an error strip with rounded bottom corners is drawn
 * directly beneath it, so the two read as one card.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.R

@Composable
@Preview
fun PreviewTerms() {
    TSXETheme {

    }
}

@Composable
fun TermsAndPrivacyAgreement(html: String?, checkPolicy: () -> Unit, checked: Boolean, errorText: String?) {
    // The context is read here during composition because the click lambda runs later, outside
    // composition, where `LocalContext` cannot be read.
    val context = LocalContext.current
    val annotatedString = html?.let { annotatedStringFromHtml(it) } ?: annotatedStringResource(R.string.evdemex_checkout_terms)

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top) {

        // The named `errorMessage` argument selects the private overload below rather than the
        // foundation `background` modifier.
        val backgroundModifier = Modifier.background(errorMessage = errorText)
        Box(modifier = backgroundModifier, contentAlignment = Alignment.TopStart) {
            Column(modifier = Modifier.padding(vertical = 12.dp),
            verticalArrangement = Arrangement.Top) {
                Row(horizontalArrangement = Arrangement.Start) {
                    // Turning off minimum touch-target enforcement stops the Checkbox being padded
                    // out to the minimum touch size, so the 13dp start padding alone sets its
                    // inset next to the text.
                    CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
                        // The new checked value passed to the callback is ignored, so the caller's
                        // `checkPolicy` must flip its own state and pass it back in as `checked`,
                        // or the box will not change.
                        Checkbox(
                            checked = checked,
                            onCheckedChange = {
                                checkPolicy()
                            },
                            modifier = Modifier
                                .padding(start = 13.dp)
                                .testTag("Terms and Privacy Checkbox"),
                            colors = CheckboxDefaults.colors(
                                checkedColor = TSXETheme.colors.textIconPrimary,
                                uncheckedColor = TSXETheme.colors.textIconPrimary,
                                checkmarkColor = TSXETheme.colors.surface3
                            )
                        )
                    }
                    // The click lambda receives the character offset that was tapped, and that
                    // offset is passed to `openChromeTab` along with the same annotated string.
                    ClickableText(
                        text = annotatedString,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .testTag("Terms and Privacy"),
                        onClick = {
                            openChromeTab(context, it, annotatedString)
                        },
                        style = TSXETheme.typography.captionRegular.copy(
                            color = TSXETheme.colors.textIconOnMedia
                        ),
                    )
                }
            }

        }
        // Only a null value hides the strip; an empty string still draws it, with no text.
        if(errorText != null) {
            // The top corners are square so the strip sits flush under the box, whose bottom
            // corners are also square in the error state. The 6dp bottom radius matches the box's
            // usual corner radius.
            Row(modifier = Modifier.fillMaxWidth().background(color = TSXETheme.colors.persistentErrorDeem,
                    shape = RoundedCornerShape(topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = 6.dp,
                        bottomEnd = 6.dp)).padding(10.dp),
                verticalAlignment = Alignment.CenterVertically) {

                // The icon has no content description because the Text beside it carries the
                // message.
                Icon(painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_error_circle), contentDescription = null, tint = TSXETheme.colors.persistentError)
                Text(text = errorText,
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .testTag("Terms and Privacy Error"),
                    color = TSXETheme.colors.textIconPrimary,
                    fontSize = 12.sp)
            }
        }
    }



}

// Background of the agreement box; outlined in the error color while an error message is shown.
private fun Modifier.background(errorMessage: String?): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        // This name and property are what layout inspection tools show for this modifier.
        name = "backgroundModifier"
        properties["errorMessage"] = errorMessage
    }
) {
    // For example, a null message rounds all four corners by 6dp, while a message such as
    // "Required" rounds only the top two, leaving a straight bottom edge where the error strip
    // attaches.
    val shape = if (errorMessage == null) RoundedCornerShape(6.dp) else RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)
    val filled = background(color = TSXETheme.colors.surface3, shape = shape)
    // The border is given the same shape as the fill, so the outline follows the same corners.
    if (errorMessage != null) filled.border(1.dp, TSXETheme.colors.persistentError, shape) else filled
}
