package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

/**
 * The order details' extend action state that ExtendButton reads: a running request shows a spinner,
 * an extension in progress disables the button.
 */
class OrderDetailsViewModel {
    data class State(val loading: Boolean, val extendInProgress: Boolean)
}
