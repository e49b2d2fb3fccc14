/*
 * Callback that navigates to AccountRoute.MyAccount, reading the navigator from its Lazy only when
 * invoked, so the callback can be built before the navigator is needed.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.common.ui.navigation.Navigator

internal class NavigateToMyAccountAction(
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        navigator.value.navigate(AccountRoute.MyAccount)
    }
}
