/*
 * Holds an immutable snapshot of one order: identifiers, amounts, payment and moderation state,
 * scheduling timestamps and the attached item. Only orderId, subtotal, total and createdTimestamp
 * must be supplied; every other field defaults to null, except status, which starts as OPEN.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri
import com.jalrovio.android.module.common.extensions.plus
import org.threeten.bp.OffsetDateTime

data class OrderDetails(
    val orderId: String,
    val emailAddress: String? = null,
    val timeSlot: TimeSlot? = null,
    val subtotal: Int,
    val total: Int,
    val taxes: Int? = null,
    val fees: Int? = null,
    val paymentType: PaymentType? = null,
    val paymentStatus: PaymentStatus? = null,
    val name: String? = null,
    val status: Status = Status.OPEN,
    val remoteVideoUri: Uri? = null,
    val createdTimestamp: OffsetDateTime,
    val estimatedAirTime: OffsetDateTime? = null,
    val submittedTimestamp: OffsetDateTime? = null,
    val moderationStatus: ModerationStatus? = null,
    val orderItem: OrderItem? = null,
    val orderItemProductShortDescription: String? = null,
    val featureName: String? = null,
    val userGeneratedContentId: String? = null,
    val promoCode: String? = null,
    val discount: Int? = null,
    val keepsakeVideoUrl: String? = null,
    val thumbnailUrl: String? = null,
    val paymentClientSecret: String? = null,
    val timeSlotPackageDetails: TimeSlotPackageDetails? = null,
    val refunds: List<Refund>? = null,
) {
    enum class Status {
        OPEN, PROCESSING, COMPLETED, CANCELLED, ABANDONED, INVALID
    }

    enum class PaymentStatus {
        INITIAL,
        PROCESSING,
        AUTHORIZED,
        RELEASED,
        FAILED,
        CAPTURED,
        REFUNDED,
        PARTIALLY_REFUNDED,
    }

    enum class ModerationStatus {
        IN_MODERATION, APPROVED, REJECTED
    }

    /**
     * This value is recomputed on every read, and because it sits outside the constructor it is
     * not part of equals, hashCode or copy. The nullable taxes and fees are joined by the imported
     * plus extension, since Int? has no built-in + operator.
     */
    val taxesAndFees get() = taxes + fees
}
