/*
 * Order flags derived from nested fields: any missing intermediate value makes the flag false, and
 * a modified order is one whose item status is processing or ready for fulfillment.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.TimeSlot

val Order.isReorder: Boolean
    get() = videoDetails.remoteVideoUri != null

val Order.isBundleOrder: Boolean
    get() = requestedTimeSlot?.type == TimeSlot.ProductSkuType.BUNDLE

val Order.isModifiedOrder: Boolean
    get() = listOf(OrderItem.Status.PROCESSING, OrderItem.Status.READY_FOR_FULFILLMENT).contains(
        remoteOrderDetails?.orderItem?.status
    )
