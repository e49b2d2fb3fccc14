/*
 * Adapts a Compose MutableState<Boolean> into a plain (Boolean) -> Unit callback that writes each
 * value it receives into that state.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState

class BooleanStateSetter(private val state: MutableState<Boolean>): (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
