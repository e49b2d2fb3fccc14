package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewWrapperView

/**
 * Content of the preview route.
 */
internal val PreviewWrapperContentLambda: @Composable () -> Unit = {
    PreviewWrapperView()
}
