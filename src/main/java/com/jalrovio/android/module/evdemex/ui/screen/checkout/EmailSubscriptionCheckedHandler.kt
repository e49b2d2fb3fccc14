package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.State

internal class EmailSubscriptionCheckedHandler(
    private val checkoutState: State<CheckoutState>,
    private val presenterLazy: Lazy<CheckoutPresenter>
) : (Boolean) -> Unit {
    // The new checked value is ignored; the current subscription flag is toggled instead.
    override operator fun invoke(checked: Boolean) {
        // Negating the stored flag equals the checked value while the box shows that flag.
        presenterLazy.value.trigger(
            CheckoutAction.EmailSubscriptionChanged(
                !checkoutState.value.emailSubscription
            )
        )
    }
}
