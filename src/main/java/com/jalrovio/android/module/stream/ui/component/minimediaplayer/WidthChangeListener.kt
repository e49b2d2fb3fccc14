/*
 * Copies the width of each reported size into shared mutable state and ignores the height.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class WidthChangeListener(
    private val widthState: MutableState<Int>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        widthState.value = size.width
    }
}
