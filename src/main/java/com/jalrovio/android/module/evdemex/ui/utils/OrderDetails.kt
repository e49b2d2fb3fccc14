/*
 * Refund and bundle checks on order details; missing refunds or package details give false.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.Refund

fun OrderDetails.hasRefunds(): Boolean =
    refunds?.any { it.status == Refund.Status.SUCCEEDED } == true

val OrderDetails.isBundleOrder: Boolean
    get() = timeSlotPackageDetails != null
