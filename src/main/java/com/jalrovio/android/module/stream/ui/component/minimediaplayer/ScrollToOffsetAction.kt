/*
 * Binds a scroll state to a pixel offset so the jump can later run inside a coroutine.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.foundation.ScrollState

class ScrollToOffsetAction(
    private val scrollState: ScrollState,
    private val offset: Int
) {
    suspend operator fun invoke() {
        scrollState.scrollTo(offset)
    }
}
