/*
 * Defines the closed set of promo code actions: text entry, apply and remove clicks, a processing
 * result, and a loaded active order.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order

sealed class PromoCodeAction : Action {
    data class PromoCodeEntered(val promoCode: String) : PromoCodeAction()
    /**
     * The error defaults to null, so a result can be built from the code alone.
     */
    data class PromoCodeProcessed(val promoCode: String?, val error: Throwable? = null) : PromoCodeAction()
    object ApplyClicked : PromoCodeAction()
    object RemoveClicked : PromoCodeAction()
    data class ActiveOrderLoaded(val order: Order?) : PromoCodeAction()
}
