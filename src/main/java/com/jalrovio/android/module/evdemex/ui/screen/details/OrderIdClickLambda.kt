/*
 * Callback that takes an order id and navigates to that order's OrderDetails route; the Navigator
 * comes from a Lazy resolved on the first click.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

import kotlin.Lazy

internal class OrderIdClickLambda(
    private val navigatorLazy: Lazy<Navigator>
) : (String) -> Unit {
    override fun invoke(orderId: String): Unit = navigatorLazy.value.run {
        navigate(EvdeMexRoute.OrderDetails(orderId))
    }
}
