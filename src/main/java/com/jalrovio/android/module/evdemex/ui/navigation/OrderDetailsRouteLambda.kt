package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Order details route, tracked in Instabug as "Order Details".
 */
internal val OrderDetailsRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Order Details") {
        // Needs the back stack entry, so this route cannot share a prebuilt no-argument content
        // lambda.
        OrderDetailsRoute(it)()
    }
}
