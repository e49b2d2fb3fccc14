/*
 * Callback that sets the held Compose boolean state to false each time it runs.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState

private class DismissFlagLambda(
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke(): Unit = flag.run { value = false }
}
