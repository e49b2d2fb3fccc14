/*
 * Navigates up when invoked; the Lazy Navigator is resolved on the first call, not at
 * construction.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.common.ui.navigation.Navigator

import kotlin.Lazy

private class NavigateUpLambda(
    private val navigatorLazy: Lazy<Navigator>
) : () -> Unit {
    override fun invoke(): Unit = navigatorLazy.value.run { navigateUp() }
}
