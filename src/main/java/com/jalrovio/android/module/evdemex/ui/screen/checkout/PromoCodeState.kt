/*
 * Holds the promo code screen's input, button, loading, applied code, error and completion flags
 * as one immutable state value.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.mvi.State

internal data class PromoCodeState(
    val buttonEnabled: Boolean = false,
    val loading: Boolean = false,
    val promoCode: String = "",
    val appliedPromoCode: String? = null,
    val error: Throwable? = null,
    val complete: Boolean = false
) : State
