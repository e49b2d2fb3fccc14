/*
 * Configures a navigation argument so its value is parsed as a string.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val EventIdArgumentLambda: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
