/*
 * Holds the immutable description of an EvdeMex product: its display text, media links, upload and
 * edit limits, and nested configuration for air time and sharing. The only computed state is the
 * accepted video length window, derived once from the nominal duration and the tolerance fraction.
 * The nested types carry no logic and exist only to group related optional fields.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE
import kotlin.math.roundToLong

/**
 * Only id, videoDuration and photoSelectionLimit must be given; every other field falls back to
 * null, an empty list or a default value. imageUrls and inspirationAssets default to empty lists,
 * while the other lists are nullable and default to null.
 */
data class EvdeMexProduct(
    val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val shortDescription: String? = null,
    val bundleDescription: String? = null,
    val imageUrls: List<String> = emptyList(),
    val inspirationAssets: List<MediaAsset> = emptyList(),
    val termsAndConditions: String? = null,
    val videoDuration: Long,
    val photoSelectionLimit: Int,
    val evdeMexType: EvdeMexType = EvdeMexType.DEFAULT,
    val tag: String? = null,
    val heroImageUrl: String? = null,
    val heroVideoUrl: String? = null,
    val contentCreationTipsUrl: String? = null,
    val detailsHtml: String? = null,
    val contentGuidelinesUrl: String? = null,
    val previewSubtitle: String? = null,
    val previewOverlayImageUrl: String? = null,
    val thankYouMessage: String? = null,
    val whatsNextHtml: List<String>? = null,
    val uploadCTA: String? = null,
    val legalAgreementId: String? = null,
    val socialNetworkLinks: List<SocialNetworkLink>? = null,
    val fallbackProductId: String? = null,
    val offers: List<ProductOffer>? = null,
    val tagGroups: List<TagGroup>? = null,
    val contentGuidelineDescription: String? = null,
    val liveStreamEvent: LiveStreamEvent? = null,
    val airTimeDetails: AirTimeDetails? = null,
    val shareDetails: ShareDetails? = null,
    val orderItemUpdateLimit: Long? = null,
    val orderItemUpdateLockAfterSubmitSeconds: Long? = null,
    val orderItemUpdateLockBeforeAirTimeSeconds: Long? = null,
    val orderItemUpdateLockExceededMessage: String? = null,
    val invalidVideoDurationPercentage: Float = DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE,
) {
    // Accepted video length range: the nominal duration plus or minus the tolerance percentage
    val validVideoMinDuration = (videoDuration - (videoDuration * invalidVideoDurationPercentage)).roundToLong()
    // The tolerance is applied as a fraction, not a whole percent. For example, videoDuration
    // 30000 with 0.1 gives a minimum of 27000 and a maximum of 33000. The math runs in Float
    // before rounding to Long. Because both values are declared in the class body, they are left
    // out of equals, hashCode, toString and componentN.
    val validVideoMaxDuration = ((videoDuration * invalidVideoDurationPercentage) + videoDuration).roundToLong()

    // Every field is optional, so ShareDetails() with no arguments is a valid empty value.
    data class ShareDetails(
        val title: String? = null,
        val messageMarkdown: String? = null,
        val tileTitle: String? = null,
        val tileSubtitle: String? = null,
        val subject: String? = null,
    )

    // Groups the header, confirmation alert and target details declared below, along with an
    // optional column count for time slots.
    data class AirTimeDetails(
        val header: Header? = null,
        val confirmationAlert: ConfirmationAlert? = null,
        val productTargetDetails: ProductTargetDetails? = null,
        val fallbackTargetDetails: FallbackTargetDetails? = null,
        val timeSlotColumnCount: Int? = null,
    )

    data class Header(
        val name: String? = null,
        val headline: String? = null,
        val backgroundImageUrl: String? = null,
    )

    data class ConfirmationAlert(
        val title: String? = null,
        val message: String? = null,
    )

    data class ProductTargetDetails(
        val title: String? = null,
        val headline: String? = null,
        val imageUrl: String? = null,
        val productName: String? = null,
    )

    data class FallbackTargetDetails(
        val title: String? = null,
        val message: String? = null,
        val ctaLabel: String? = null,
    )

    // When no type is passed, the product uses DEFAULT.
    enum class EvdeMexType {
        DEFAULT,
        CHALLENGE,
    }
}
