/*
 * Compares connectivity in the main state with the last remembered value, so that only transitions
 * raise the change flag, not repeated equal states; for example, going from false to true sets the
 * flag and stores true.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class NetworkConnectivityObserver(
    private val mainState: State<MainState>,
    private val networkConnected: MutableState<Boolean>,
    private val networkChangedFlag: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Raise the change flag and remember the new connectivity state
        if (mainState.value.networkConnected != networkConnected.value) {
            // This class only ever sets the flag, so it stays true until other code resets it.
            networkChangedFlag.value = true

            networkConnected.value = mainState.value.networkConnected
        }
    }
}
