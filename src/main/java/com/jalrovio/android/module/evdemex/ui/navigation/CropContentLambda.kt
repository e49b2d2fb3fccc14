package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.crop.CropView

/**
 * Content of the crop route.
 */
internal val CropContentLambda: @Composable () -> Unit = {
    CropView()
}
