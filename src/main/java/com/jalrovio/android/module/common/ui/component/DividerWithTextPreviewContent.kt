/*
 * Private composable that renders a DividerWithText with the text "Test".
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable

@Composable
private fun DividerWithTextPreviewContent() {
    DividerWithText(text = "Test")
}
