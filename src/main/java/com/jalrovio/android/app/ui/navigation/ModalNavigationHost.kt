/*
 * Builds a separate navigation host for modal flows. Its only graph is the account sign-in graph,
 * rooted at the AccountSignIn route, which is also its start destination.
 */
package com.jalrovio.android.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.jalrovio.android.module.account.ui.navigation.accountSignInGraph

@Composable
fun ModalNavigationHost(navController: NavHostController, modifier: Modifier = Modifier) {
    NavHost(
        navController = navController,
        startDestination = AppRoute.AccountSignIn.path,
        modifier = modifier
    ) {
        accountSignInGraph(AppRoute.AccountSignIn.path)
    }
}
