/*
 * Callback that sets the held Compose boolean state to false on every call, so calling it again
 * changes nothing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.MutableState

class ClearFlagStateAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
