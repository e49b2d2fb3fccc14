/*
 * Draws themed horizontal dividers: a plain line, and a line split by a centered text label.
 * Previews of each are wrapped in TSXETheme. Both kinds draw their lines in the surface3 color.
 */
package com.jalrovio.android.module.common.ui.component

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun Divider(modifier: Modifier = Modifier) {
    // The color argument makes this call resolve to the material Divider rather than back into
    // this function, which has no color parameter.
    Divider(
        modifier = modifier.resourceId("divider"),
        color = TSXETheme.colors.surface3,
    )
}

@Preview
@Composable
fun DividerPreview() {
    TSXETheme {
        Divider()
    }
}

@Preview
@Composable
fun DividerWithTextPreview() {
    TSXETheme {
        DividerWithText(text = "or")
    }
}

@Composable
@SuppressLint("ModifierParameter")
fun DividerWithText(text: String, modifier: Modifier = Modifier) {
    // The test tag is built by formatting the dividerText string resource with the label, so each
    // label gets its own tag.
    Row(
        modifier = modifier.testTag(stringResource(R.string.dividerText, text)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers carry weight(1f), so they split the width left after the padded text
        // equally and keep the label centered.
        Divider(
            modifier = Modifier.weight(1f),
            color = TSXETheme.colors.surface3,
        )
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp),
            color = TSXETheme.colors.textIconOnMedia,
            style = TSXETheme.typography.captionRegular
        )
        Divider(
            modifier = Modifier.weight(1f),
            color = TSXETheme.colors.surface3,
        )
    }
}
