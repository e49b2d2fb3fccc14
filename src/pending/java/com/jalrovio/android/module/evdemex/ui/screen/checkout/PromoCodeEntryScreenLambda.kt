/*
 * Shows PromoCodeEntryScreen with fixed sample state and no-op callbacks: an empty code, no error,
 * the apply button hidden, and the close button shown but disabled.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.Composable

object PromoCodeEntryScreenLambda {
    @Composable
    operator fun invoke() {

        PromoCodeEntryScreen(
            promoCode = "",
            promoCodeError = null,
            applyEnabled = true,
            applyVisible = false,
            closeEnabled = false,
            closeVisible = true,
            showProgress = false,
            updatePromoCodeText = {},
            applyPromoCode = {},
            onClosePromoCodeEntry = {},
            onRemovePromoCode = {}
        )
    }
}
