/*
 * Private composable that renders a SecondaryButton whose click does nothing.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable

@Composable
private fun SecondaryButtonContent() {
    SecondaryButton(onClick = {}, text = "Secondary")
}
