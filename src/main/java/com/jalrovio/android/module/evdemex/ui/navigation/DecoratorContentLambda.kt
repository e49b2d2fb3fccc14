package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.decorator.DecoratorView

/**
 * Content of the decorator route.
 */
internal val DecoratorContentLambda: @Composable () -> Unit = {
    DecoratorView()
}
