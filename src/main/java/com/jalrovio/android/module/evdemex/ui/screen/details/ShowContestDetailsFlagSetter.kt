/*
 * Sets the shared flag to true on each call; this class never clears it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

class ShowContestDetailsFlagSetter(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        flag.value = true
    }
}
