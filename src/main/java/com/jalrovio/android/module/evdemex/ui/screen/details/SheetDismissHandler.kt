/*
 * Hides the about sheet, and shows the history sheet only when checkHistory is true; false leaves
 * history untouched.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

class SheetDismissHandler(
    private val aboutVisible: MutableState<Boolean>,
    private val historyVisible: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checkHistory: Boolean) {
        aboutVisible.value = false
        if (checkHistory) historyVisible.value = true
    }
}
