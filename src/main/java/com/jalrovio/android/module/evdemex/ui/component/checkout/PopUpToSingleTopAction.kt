package com.jalrovio.android.module.evdemex.ui.component.checkout

import androidx.navigation.NavOptionsBuilder

internal object PopUpToSingleTopAction : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigator: NavOptionsBuilder) {
        // The route pattern, placeholder included, must match the gallery destination exactly.
        // Otherwise nothing is popped.
        navigator.popUpTo("evdemex/gallery/{showConversionError}") {
            inclusive = true
        }
        navigator.launchSingleTop = true
    }
}
