package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.checkout.CheckoutScreenView

/**
 * Content of the checkout route.
 */
internal val CheckoutScreenContentLambda: @Composable () -> Unit = {
    CheckoutScreenView()
}
