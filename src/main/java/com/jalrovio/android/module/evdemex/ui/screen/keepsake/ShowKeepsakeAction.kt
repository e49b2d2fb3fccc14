/*
 * A callable that sets the shared visibility flag to true each time it runs.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import androidx.compose.runtime.MutableState

internal class ShowKeepsakeAction(private val visible: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        visible.value = true
    }
}
