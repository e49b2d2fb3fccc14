/*
 * Handles a click on one order, reading DetailsState at click time so the sign-in check uses the
 * latest value, not the one at construction.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

import kotlin.Lazy

internal class OrderClickLambda(
    private val orderDetails: OrderDetails,
    private val detailsState: State<DetailsState>,
    private val navigatorLazy: Lazy<Navigator>,
    private val signInPrompt: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // When signed out, only the prompt flag is raised and no navigation happens.
        if (detailsState.value.signedIn) {
            navigatorLazy.value.run { navigate(EvdeMexRoute.Keepsake(orderDetails.orderId)) }
        } else {
            signInPrompt.run { value = true }
        }
    }
}
