/*
 * A second no-op options builder, substituted when a plain route is navigated without one.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object EmptyNavOptionsInitializerForRoute : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {}
}
