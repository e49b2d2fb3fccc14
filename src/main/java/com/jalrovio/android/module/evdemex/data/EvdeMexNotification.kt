package com.jalrovio.android.module.evdemex.data

import android.content.Context
import com.jalrovio.android.module.common.InAppNotification
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

/**
 * Generic status message, configurable for a variety of PXL state updates.
*/
data class EvdeMexNotification(
    val type: StatusType = StatusType.UNKNOWN,
    val title: String,
    val msg: String,
    val ctaText: String = "",
    val ctaRoute: Route = EvdeMexRoute.OrderConfirmation,
    // Optional alternative CTA button text and click action
    val altCtaText: String? = null,
    val altCtaClickAction: ((Context) -> Unit)? = null,
    val altCtaIconInt: Int? = null,
) : InAppNotification {
    /**
     * A notification built without an explicit type falls back to UNKNOWN, so any code that
     * branches on the type needs a case for it.
     */
    enum class StatusType {
        SOFT_PROMPT,
        REJECTED,
        APPROVED,
        UP_NEXT,
        LIVE,
        COMPLETED,
        ERROR,
        UNKNOWN
    }
}
