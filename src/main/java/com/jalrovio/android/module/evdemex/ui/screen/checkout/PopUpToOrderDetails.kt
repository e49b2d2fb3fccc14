/*
 * Navigation option that pops the back stack up to the order details route, with the popUpTo
 * settings given by PopUpToInclusiveConfigurer.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.navigation.NavOptionsBuilder

internal val PopUpToOrderDetails: NavOptionsBuilder.() -> Unit = {
    popUpTo("evdemex/orderDetails/{orderId}?modificationSuccessType={modificationSuccessType}", PopUpToInclusiveConfigurer)
}
