/*
 * Navigation options that remove the gallery route, inclusive, from the back stack and launch
 * single-top.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.navigation.NavOptionsBuilder

val navOptionsBuilder: NavOptionsBuilder.() -> Unit = {
    popUpTo("evdemex/gallery/{showConversionError}") {
        inclusive = true
    }
    launchSingleTop = true
}
