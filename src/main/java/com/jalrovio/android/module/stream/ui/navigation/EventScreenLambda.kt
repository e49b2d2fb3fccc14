package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

/**
 * Unlike the other screens, this one passes its back stack entry to EventDetailsComposable. Its
 * invoke is called on the class: a class implementing a composable function type can't be called
 * through that type.
 */
internal val EventScreenLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = @Composable {
    IBGScreen("Event") { EventDetailsComposable(it).invoke() }
}
