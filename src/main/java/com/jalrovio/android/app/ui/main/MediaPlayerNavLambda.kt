/*
 * Stores one composable lambda for a navigation destination that shows the media player screen.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenView

internal object MediaPlayerNavLambda {
    /**
     * The back stack entry is ignored, so no route arguments reach the player.
     */
    val instance: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        MediaPlayerScreenView()
    }
}
