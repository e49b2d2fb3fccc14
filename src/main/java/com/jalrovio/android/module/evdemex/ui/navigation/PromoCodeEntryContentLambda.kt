package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.checkout.PromoCodeEntryScreenView

/**
 * Content of the promo code entry route.
 */
internal val PromoCodeEntryContentLambda: @Composable () -> Unit = {
    PromoCodeEntryScreenView()
}
