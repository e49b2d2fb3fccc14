/*
 * Wraps the media player screen as a parameterless composable, for use as screen content.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.runtime.Composable
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenView

internal val MediaPlayerContentLambda: @Composable () -> Unit = @Composable {
    MediaPlayerScreenView()
}
