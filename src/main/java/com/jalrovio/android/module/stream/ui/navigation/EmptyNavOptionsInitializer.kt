/*
 * A no-op options builder, substituted when a parameterized route is navigated without one.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object EmptyNavOptionsInitializer : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {}
}
