/*
 * Builds the app's main navigation graph, starting at Home. Home is a direct destination, and the
 * account, stream and EvdeMex module graphs are each added under their AppRoute path. The caller
 * supplies the NavHostController that drives it.
 */
package com.jalrovio.android.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.instabug.compose.IBGScreen
import com.jalrovio.android.app.ui.screen.HomeView
import com.jalrovio.android.module.account.ui.navigation.accountGraph
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph
import com.jalrovio.android.module.stream.ui.navigation.streamGraph

@Composable
fun AppNavigationHost(navController: NavHostController, modifier: Modifier = Modifier) {
    NavHost(
        navController = navController,
        startDestination = AppRoute.Home.path,
        modifier = modifier
    ) {
        composable(AppRoute.Home.path) {
            // Wraps HomeView so that Instabug tracks it under the name "Home Screen".
            IBGScreen("Home Screen") {
                HomeView()
            }
        }

        accountGraph(AppRoute.Account.path)
        streamGraph(AppRoute.Stream.path)
        evdeMexGraph(AppRoute.EvdeMex.path)
    }
}
