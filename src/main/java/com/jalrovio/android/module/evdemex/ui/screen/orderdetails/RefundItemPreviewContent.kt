/*
 * Wraps RefundItemPreview in a class whose composable invoke renders it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.Composable

private class RefundItemPreviewContent {
    @Composable
    operator fun invoke() = RefundItemPreview()
}
