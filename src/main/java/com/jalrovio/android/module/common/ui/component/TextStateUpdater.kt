/*
 * Writes each received string into the given MutableState, so readers of that state see the new
 * text.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.MutableState

private class TextStateUpdater(
    private val textState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        textState.value = text
    }
}
