/*
 * Asks the presenter to switch to the current product's fallback id. When no product is loaded,
 * the action carries null.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.State
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

internal class FallbackProductSelector(
    private val productState: State<EvdeMexProduct?>,
    private val presenterLazy: Lazy<CheckoutPresenter>
) : () -> Unit {
    override operator fun invoke() {
        presenterLazy.value.trigger(CheckoutAction.FallbackProductSelected(productState.value?.fallbackProductId))
    }
}
