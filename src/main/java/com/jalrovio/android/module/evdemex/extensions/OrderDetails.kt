/*
 * Derives two things from an order and its optional time-slot package: the time after which the
 * order item can no longer be changed, and a StatusBarProgress state for the status bar. Both
 * accept a null receiver. The cutoff picks the earlier of two product-defined locks. The progress
 * mapping checks item status before order status, then compares the clock against the next air
 * time.
 */
package com.jalrovio.android.module.evdemex.extensions

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime

/**
 * Earlier of two cutoffs: submit time plus the post-submit lock, and estimated air time minus the
 * pre-air lock.
 */
fun OrderDetails?.modificationCutoff(product: EvdeMexProduct?): OffsetDateTime? {
    val sales = product?.orderItemUpdateLockAfterSubmitSeconds?.let {
        this?.submittedTimestamp?.plusSeconds(it.toLong())
    }
    val airtime = product?.orderItemUpdateLockBeforeAirTimeSeconds?.let {
        this?.estimatedAirTime?.minusSeconds(it.toLong())
    } ?: return sales
    // For example, a submit cutoff of 10:05 and an air cutoff of 10:00 give 10:00. Equal instants
    // return the air-based value.
    return if (sales == null || !sales.isBefore(airtime)) airtime else sales
}

/**
 * Returns null for a null receiver or an order status other than OPEN or PROCESSING. Cancelled,
 * rejected and incomplete items win over any order status.
 */
fun OrderDetails?.toStatusBarProgress(clock: Clock): StatusBarProgress? {
    val orderItem = this?.orderItem
    val detailsPackage = this?.timeSlotPackageDetails
    val itemStatus = orderItem?.status

    return when {
        itemStatus == OrderItem.Status.CANCELLED -> StatusBarProgress.CANCELLED(airTimeIssue = false)

        // With a package, any RENDERED air time turns a rejection into REVERTED. Without one,
        // rejection code "-1" reports CANCELLED with airTimeIssue set.
        orderItem?.status == OrderItem.Status.REJECTED -> {
            detailsPackage?.let {
                val reverted = it.airTimes?.any { it.status == BundleAirTime.Status.RENDERED } ?: false
                if(reverted) {
                    StatusBarProgress.REVERTED(reasons = orderItem.rejectionCodes)
                } else {
                    StatusBarProgress.REJECTED(reasons = orderItem.rejectionCodes)
                }
            } ?: if (orderItem.rejectionCodes.contains("-1")) {
                StatusBarProgress.CANCELLED(airTimeIssue = true)
            } else {
                StatusBarProgress.REJECTED(reasons = orderItem.rejectionCodes)
            }
        }

        orderItem?.status == OrderItem.Status.INCOMPLETE -> StatusBarProgress.INCOMPLETE

        this?.status == OrderDetails.Status.OPEN || this?.status == OrderDetails.Status.PROCESSING -> {
            when {
                itemStatus == OrderItem.Status.READY_FOR_FULFILLMENT -> {
                    // Next QUEUED air time with a one-minute (60,000 ms) past threshold, falling
                    // back to the order's own estimated air time.
                    val nextTime = detailsPackage?.nextFeatureAirTime(clock, filterStatus = BundleAirTime.Status.QUEUED, pastAirtimeThresholdMillis = 1 * 60 * 1000L)
                    val next = nextTime?.estimatedAirTime ?: this.estimatedAirTime
                    val hasMoment = detailsPackage?.airTimes?.any { it.status == BundleAirTime.Status.RENDERED } ?: false

                    next?.let {
                        // ms is the air time minus now, so negative means already aired.
                        val timeUntilAir = Duration.between(clock.systemOffsetDateTime, next)
                        val ms = timeUntilAir.toMillis()
                        when {
                            // 30 s past gives -30,000, so LIVE. 5 min ahead gives 300,000, so
                            // AIRING_SOON or IN_PROGRESS. 15 min ahead with nothing rendered gives
                            // APPROVED.
                            ms < -1 * 60 * 1000L -> { // past the air time by more than a minute
                                if (detailsPackage == null) StatusBarProgress.APPROVED
                                else StatusBarProgress.INCOMPLETE
                            }
                            ms < 0L -> StatusBarProgress.LIVE
                            ms >= 10 * 60 * 1000L && !hasMoment -> StatusBarProgress.APPROVED
                            else -> {
                                if (detailsPackage == null) {
                                    StatusBarProgress.AIRING_SOON
                                } else {
                                    StatusBarProgress.IN_PROGRESS
                                }
                            }
                        }
                    } ?: if (! detailsPackage?.airTimes.isNullOrEmpty()) {
                        StatusBarProgress.INCOMPLETE
                    } else {
                        StatusBarProgress.SUBMITTED
                    }
                }
                else -> StatusBarProgress.SUBMITTED
            }
        }
        else -> null
    }
}
