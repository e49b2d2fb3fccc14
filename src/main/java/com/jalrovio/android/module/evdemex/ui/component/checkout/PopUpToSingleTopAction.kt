/*
 * Navigation options that pop the back stack up to and including the
 * evdemex/gallery/{showConversionError} route, and launch single top so a duplicate is not
 * stacked.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

import androidx.navigation.NavOptionsBuilder

internal object PopUpToSingleTopAction : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo("evdemex/gallery/{showConversionError}") {
            inclusive = true
        }
        options.launchSingleTop = true
    }
}
