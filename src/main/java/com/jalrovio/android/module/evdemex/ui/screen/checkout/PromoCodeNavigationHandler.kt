/*
 * Navigates to the promo code entry route. The navigator is taken from its Lazy only when the
 * handler is invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

class PromoCodeNavigationHandler(private val navigatorLazy: Lazy<Navigator>) : () -> Unit {
    override operator fun invoke() {
        navigatorLazy.value.navigate(EvdeMexRoute.PromoCodeEntry)
    }
}
