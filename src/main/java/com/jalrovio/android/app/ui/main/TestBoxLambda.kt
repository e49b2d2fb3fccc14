/*
 * Provides a navigation destination body that draws an empty box filling all available space,
 * marked through the shared resourceId extension with "test box".
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.common.ui.extension.resourceId

internal object TestBoxLambda {
    /**
     * The back stack entry and its arguments are unused, so every visit draws the same box.
     */
    val instance: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        Box(modifier = Modifier.fillMaxSize().resourceId("test box")) {}
    }
}
