/*
 * Callback that sets the held Compose boolean state to true each time it runs.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

private class SetFlagLambda(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke(): Unit = flag.run { value = true }
}
