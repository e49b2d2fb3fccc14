/*
 * Function object whose every invocation writes true into the wrapped Compose boolean state.
 */
package com.jalrovio.android.module.stream.ui.component

import androidx.compose.runtime.MutableState

internal class MediaTertiaryCardSetTrue(private val flag: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        flag.value = true
    }
}
