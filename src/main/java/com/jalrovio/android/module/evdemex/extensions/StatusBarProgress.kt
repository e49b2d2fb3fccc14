/*
 * Defines the order progress states and turns each into localized text for three places: a
 * per-feature status, a general status and an optional subtitle. States with data carry either a
 * cancellation flag or rejection reason codes. Each mapper branches on the state with `when`, and
 * unmatched states fall to a shared default string.
 */
package com.jalrovio.android.module.evdemex.extensions

import android.content.res.Resources
import com.jalrovio.android.module.evdemex.R

sealed class StatusBarProgress {
    object SUBMITTED : StatusBarProgress()
    object APPROVED : StatusBarProgress()
    /**
     * airTimeIssue is true when a rejected item without a package has rejection code "-1".
     */
    data class CANCELLED(val airTimeIssue: Boolean) : StatusBarProgress()
    data class REJECTED(val reasons: List<String>) : StatusBarProgress()
    data class REVERTED(val reasons: List<String>) : StatusBarProgress()
    object AIRING_SOON : StatusBarProgress()
    object LIVE : StatusBarProgress()
    object IN_PROGRESS : StatusBarProgress()
    object INCOMPLETE : StatusBarProgress()

    /**
     * APPROVED and REVERTED fall to the "up next" default. The started flag only affects
     * IN_PROGRESS, switching it from "airing soon" to "up next".
     */
    fun toPackageFeatureStatus (resources: Resources, started: Boolean = false): String  {
        return when (this) {
            SUBMITTED -> resources.getString(R.string.evdemex_order_history_package_pending_approval)
            is CANCELLED -> resources.getString(R.string.evdemex_order_status_cancelled)
            is REJECTED -> resources.getString(R.string.evdemex_order_status_rejected)
            AIRING_SOON -> resources.getString(R.string.evdemex_order_status_airing_soon)
            IN_PROGRESS -> {
                if (started) resources.getString(R.string.evdemex_package_order_airtime_status_up_next)
                else resources.getString(R.string.evdemex_order_status_airing_soon)
            }
            LIVE -> resources.getString(R.string.evdemex_order_status_live_now)
            INCOMPLETE -> resources.getString(R.string.evdemex_order_history_package_aired)
            else -> resources.getString(R.string.evdemex_package_order_airtime_status_up_next)
        }
    }

    /**
     * AIRING_SOON, LIVE and IN_PROGRESS share the "in progress" default, and INCOMPLETE shows the
     * "complete" string.
     */
    fun toPackageGeneralStatus (resources: Resources): String {
        return when (this) {
            StatusBarProgress.SUBMITTED -> resources.getString(R.string.evdemex_order_status_submitted)
            StatusBarProgress.APPROVED -> resources.getString(R.string.evdemex_order_status_approved)
            is CANCELLED -> resources.getString(R.string.evdemex_order_status_cancelled)
            is REJECTED, is REVERTED -> {
                // The branch admits only REJECTED or REVERTED, so the second cast always holds.
                val reasons = (this as? REJECTED)?.reasons ?: (this as REVERTED).reasons
                // For example, two reasons give the rejected label followed by " - 2" and the
                // plural word for two. No reasons gives just the label.
                val status = if (reasons.isNotEmpty()) {
                    val size = reasons.size
                    " - ${size} ${
                        resources.getQuantityString(
                            R.plurals.evdemex_order_status_rejected_issues, size
                        )
                    }"
                } else ""
                "${resources.getString(R.string.evdemex_order_status_rejected)}$status"
            }
            is INCOMPLETE -> resources.getString(R.string.evdemex_order_status_complete)
            else -> resources.getString(R.string.evdemex_order_status_in_progress)
        }
    }

    /**
     * CANCELLED, REJECTED and REVERTED have no subtitle and return null.
     */
    fun toPackageGeneralSubtitle (resources: Resources): String? {
        return when (this) {
            StatusBarProgress.SUBMITTED -> resources.getString(R.string.evdemex_order_history_package_submitted_subtitle)
            StatusBarProgress.APPROVED -> resources.getString(R.string.evdemex_order_history_package_approved_subtitle)
            AIRING_SOON, LIVE, IN_PROGRESS -> resources.getString(R.string.evdemex_order_history_package_in_progress_subtitle)
            INCOMPLETE -> resources.getString(R.string.evdemex_order_history_package_completed_subtitle)
            else -> null
        }
    }

}
