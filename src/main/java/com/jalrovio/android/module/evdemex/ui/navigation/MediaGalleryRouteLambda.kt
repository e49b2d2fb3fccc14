/*
 * Renders the media gallery for a navigation entry, tagged "Media Gallery" by IBGScreen.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Media gallery route, tracked in Instabug as "Media Gallery".
 */
internal val MediaGalleryRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Media Gallery") {
        // Unlike routes that are built and then invoked, this composable takes the back stack
        // entry directly.
        FullSheetGalleryComposable(it)
    }
}
