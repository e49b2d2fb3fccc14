/*
 * Immutable screen state that the presenter rebuilds with copy; the countdown time, feature name
 * and status all come from the same chosen order and are all null when no order qualifies.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.data.OrderItem
import org.threeten.bp.OffsetDateTime

data class LiveStreamState(
    val liveStream: LiveStreamEvent? = null,
    val showProcessingOrderSections: Boolean = false,
    val processingOrderCountdownTime: OffsetDateTime? = null,
    val processingOrderFeatureName: String? = null,
    val processingOrderItemStatus: OrderItem.Status? = null
) : State
