/*
 * Immutable snapshot of the details screen, implementing the shared MVI State type; since every
 * property is a val, any change means building a new instance.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

/**
 * The defaults describe the first render: loading is true, the user counts as signed out, and
 * every list and the map start empty.
 */
data class DetailsState(
    val loading: Boolean = true,
    val product: EvdeMexProduct? = null,
    val signedIn: Boolean = false,
    val displayedOrderHistory: List<OrderDetails> = emptyList(),
    val completeOrderHistory: List<OrderDetails> = emptyList(),
    val activeOrder: Order? = null,
    val processingOrders: List<OrderDetails> = emptyList(),
    val inProgressOrders: List<OrderDetails> = emptyList(),
    val products: Map<String, EvdeMexProduct> = emptyMap(),
    val selectedTabIndex: Int = 0,
    val timeSlotsAvailable: Boolean = true,
    val shouldPromtToSignIn: Boolean = false
): State
