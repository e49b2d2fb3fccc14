package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Single image crop route, tracked in Instabug as "Single Image Crop".
 */
internal val SingleImageCropRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Single Image Crop") {
        // Unlike the Crop route, this one needs the back stack entry, so content is inline.
        ImageCropComposable(it)
    }
}
