/*
 * Averages the colour of a successfully loaded Coil image off the main thread and stores it in
 * Compose state.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImagePainter
import com.jalrovio.android.module.common.ui.extension.averageColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAverageColor(
    state: AsyncImagePainter.State.Success,
    averageColor: MutableState<Color>,
) {
    val color = withContext(Dispatchers.IO) {
        state.result.drawable.toBitmap().averageColor()
    }

    // Written only after the IO block returns, back on the caller's context.
    averageColor.value = color
}
