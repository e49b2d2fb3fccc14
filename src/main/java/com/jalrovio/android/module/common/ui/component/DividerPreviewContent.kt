/*
 * Private composable that renders a Divider with its default arguments.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable

@Composable
private fun DividerPreviewContent() {
    Divider()
}
