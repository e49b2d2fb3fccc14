/*
 * Shows the modal navigation graph in a full sheet padded 64 dp from the top, and sends sheet
 * dismissal to the presenter as a dismiss request.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.jalrovio.android.app.ui.navigation.ModalNavigationHost
import com.jalrovio.android.module.common.ui.component.FullSheet

internal class AnimatedFullSheetContent(
    private val presenter: MainPresenter,
    private val navController: NavHostController,
    private val activity: MainActivity,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        FullSheet(
            DismissModalSheetAction(presenter),
            Modifier.padding(top = 64.dp),
        ) {
            ModalNavigationHost(navController)

            // SideEffect runs after each successful composition, so the modal navigator hears of
            // readiness only once the host exists, and may hear it again on each recomposition.
            SideEffect {
                activity.modalNavigator.navHostReady()
            }
        }
    }
}
