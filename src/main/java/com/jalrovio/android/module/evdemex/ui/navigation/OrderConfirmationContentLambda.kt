package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.confirmation.OrderConfirmationScreenView

/**
 * Content of the order confirmation route.
 */
internal val OrderConfirmationContentLambda: @Composable () -> Unit = {
    OrderConfirmationScreenView()
}
