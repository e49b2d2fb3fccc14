/*
 * Lazy-list item content that emits an empty Spacer 88 dp tall, adding blank vertical space where
 * the item is placed.
 */
package com.jalrovio.android.app.ui.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val HomeViewSpacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(88.dp))
}
