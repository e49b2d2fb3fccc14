/*
 * Builds model objects from app-side values. The first function turns an optional
 * VideoTransformation into a square crop Transform in video pixels: it rotates the offset to match
 * the video's orientation, centres a square of the shorter side divided by scale, and swaps x and
 * y for quarter-turn rotations. The second turns a status type into an EvdeMexNotification with
 * localized CTA texts and routes, starting from the caller's title and message.
 */
package com.jalrovio.android.module.evdemex.data.utils

import android.content.Context
import kotlin.math.roundToInt
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import com.jalrovio.android.module.evdemex.data.VideoTransformation
import com.jalrovio.android.module.evdemex.data.rest.model.Transform
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView

/**
 * A null receiver acts as scale 1 with no offset, which gives a centred square of the shorter
 * side.
 */
internal fun VideoTransformation?.toTransform(
    videoWidth: Int,
    videoHeight: Int,
    orientationInDegrees: Int,
): Transform {
    val offset = this?.offset
    // Map the offset into the video's coordinate space for the given rotation
    val (offsetX, offsetY ) = when (orientationInDegrees) {
        // At 90 degrees both components are swapped and negated; a null offset stays null and
        // later counts as 0.
        90 -> Pair(offset?.let { -(it.y) }, offset?.let {  -(it.x) })
        // At 270 degrees they are swapped without negation; 0, 180 and any other angle keep them
        // unchanged.
        270 -> Pair(offset?.y, offset?.x)
        else -> Pair(offset?.x, offset?.y)
    }
    // Rotations of 90 or 270 degrees swap the x and y of the result
    val inv = (orientationInDegrees.floorDiv(90).rem(2) == 1)
    // Square crop of the shorter side, scaled, centred and shifted by the offset
    return when {
        // Landscape or square video: the side is videoHeight / scale, so 1920x1080 at scale 2
        // gives side 540 and halfH 270, and with no offset x = 960 - 270 = 690 and y = 540 - 270 =
        // 270.
        videoWidth >= videoHeight -> {
            val r = videoWidth.toFloat() / videoHeight.toFloat()
            val iHeight = videoHeight.toFloat() / (this?.scale ?: 1f)
            val halfH = iHeight / 2f
            // The x offset is divided by scale times r (width / height), while the y offset below
            // is divided by scale alone; an x offset of 32 at scale 2 on 1920x1080 shifts by 32 /
            // 3.56 = 9.
            val cxO = videoWidth.toFloat() / 2f - halfH - (offsetX?.let { it / ((this?.scale ?: 1f) * r) } ?: 0f)
            val cyO = videoHeight.toFloat() / 2f - halfH - (offsetY?.let { it / (this?.scale ?: 1f) } ?: 0f)
            // The inv test uses floorDiv, so 90 and 270 give odd quotients 1 and 3 and swap x and
            // y; 180 gives 2, and -90 gives -1, whose rem is -1, so neither is swapped.
            Transform(
                width = iHeight.roundToInt(),
                height = iHeight.roundToInt(),
                x = if (inv) cyO.roundToInt() else cxO.roundToInt(),
                y = if (inv) cxO.roundToInt() else cyO.roundToInt(),
            )
        }
        else -> {
            // The portrait branch swaps the roles: the side is videoWidth / scale, and r (height /
            // width) now divides the y offset instead of the x offset.
            val r = videoHeight.toFloat() / videoWidth.toFloat()
            val iHeight = videoWidth.toFloat() / (this?.scale ?: 1f)
            val halfH = iHeight / 2f
            val cxO = videoWidth.toFloat() / 2f - halfH - (offsetX?.let { it / ((this?.scale ?: 1f)) } ?: 0f)
            val cyO = videoHeight.toFloat() / 2f - halfH - (offsetY?.let { it / ((this?.scale ?: 1f) * r) } ?: 0f)
            Transform(
                width = iHeight.roundToInt(),
                height = iHeight.roundToInt(),
                x = if (inv) cyO.roundToInt() else cxO.roundToInt(),
                y = if (inv) cxO.roundToInt() else cyO.roundToInt(),
            )
        }
    }
}

/**
 * When extraData is non-null it is passed to EvdeMexRoute.OrderDetails for the main CTA; otherwise
 * the CTA opens the Details route aimed at order history.
 */
fun generateEvdeMexNotification(
    statusType: EvdeMexNotification.StatusType,
    title: String,
    message: String,
    context: Context,
    extraData: String? = null,
) : EvdeMexNotification {
    // run makes the base notification the receiver, so each copy keeps the caller's title and
    // message unless its branch replaces them.
    return EvdeMexNotification(title = title, msg = message).run {
        when (statusType) {
            // The soft prompt replaces the caller's title and message, ignores extraData and
            // always routes to OrderConfirmation.
            EvdeMexNotification.StatusType.SOFT_PROMPT ->
                copy(
                    type = EvdeMexNotification.StatusType.SOFT_PROMPT,
                    title = context.getString(R.string.evdemex_notification_soft_prompt_title),
                    msg = context.getString(R.string.evdemex_notification_soft_prompt_msg),
                    ctaText = context.getString(R.string.evdemex_notification_cta_notify_me),
                    ctaRoute = EvdeMexRoute.OrderConfirmation
                )

            EvdeMexNotification.StatusType.REJECTED ->
                copy(
                    type = EvdeMexNotification.StatusType.REJECTED,
                    ctaText = context.getString(R.string.evdemex_notification_cta_view_details),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                )

            // APPROVED adds a secondary CTA text and icon but no click action.
            EvdeMexNotification.StatusType.APPROVED ->
                copy(
                    type = EvdeMexNotification.StatusType.APPROVED,
                    ctaText = context.getString(R.string.evdemex_notification_cta_track_status),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY),
                    altCtaText = context.getString(R.string.evdemex_notification_cta_enable_notifications),
                    altCtaIconInt = com.jalrovio.android.module.common.R.drawable.ic_notification
                )

            EvdeMexNotification.StatusType.LIVE ->
                copy(
                    type = EvdeMexNotification.StatusType.LIVE,
                    ctaText = context.getString(R.string.evdemex_notification_cta_track_status),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                )

            // The UP_NEXT secondary CTA gets DuffySquareDirectionsLauncher as its click action,
            // which opens the map when invoked with a Context.
            EvdeMexNotification.StatusType.UP_NEXT ->
                copy(
                    type = EvdeMexNotification.StatusType.UP_NEXT,
                    ctaText = context.getString(R.string.evdemex_notification_cta_track_status),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY),
                    altCtaText = context.getString(R.string.evdemex_notification_cta_get_directions),
                    altCtaClickAction = DuffySquareDirectionsLauncher,
                    altCtaIconInt = com.jalrovio.android.module.common.R.drawable.ic_navigation
                )

            EvdeMexNotification.StatusType.COMPLETED ->
                copy(
                    type = EvdeMexNotification.StatusType.COMPLETED,
                    ctaText = context.getString(R.string.evdemex_notification_cta_view_keepsake),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                )

            // ERROR, and the trailing else that maps every other status to UNKNOWN, set the title,
            // message and CTA text to a single localized string each; both still route by
            // extraData.
            EvdeMexNotification.StatusType.ERROR ->
                copy(
                    type = EvdeMexNotification.StatusType.ERROR,
                    title = context.getString(R.string.evdemex_notification_error),
                    msg = context.getString(R.string.evdemex_notification_error),
                    ctaText = context.getString(R.string.evdemex_notification_error),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                )
            else ->
                copy(
                    type = EvdeMexNotification.StatusType.UNKNOWN,
                    title = context.getString(R.string.evdemex_notification_unknown),
                    msg = context.getString(R.string.evdemex_notification_unknown),
                    ctaText = context.getString(R.string.evdemex_notification_unknown),
                    ctaRoute = if (extraData != null) EvdeMexRoute.OrderDetails(extraData) else EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                )
        }
    }
}
