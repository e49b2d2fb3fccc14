/*
 * Wraps MyAccountScreenView in a parameterless composable function object, so other code can pass
 * the screen around as a value.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountScreenView

object MyAccountScreenLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MyAccountScreenView()
    }
}
