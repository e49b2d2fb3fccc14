@file:JvmName("PreviewActivityKt")

package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.navigation.evdeMexGraph

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun PreviewNavigationHost(
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // Opens on the 3D preview, so this path must match a destination registered in this builder.
    AnimatedNavHost(
        navController = navController,
        startDestination = EvdeMexRoute.Preview3D.path,
        modifier = modifier
    ) {
        evdeMexGraph("PreviewActivity")
        // initialOffsetX = { it } starts the screen one full width to the right, so it slides in
        // from the edge. Being covered or returned to runs no animation.
        composable(
            EvdeMexRoute.Preview3D.path,
            enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None }
        ) {
            PreviewScreenView()
        }
    }
}
