/*
 * Immutable value holding an estimated air time together with its optional feature name, status
 * and play number.
 */
package com.jalrovio.android.module.evdemex.data

import org.threeten.bp.OffsetDateTime

data class BundleAirTime(
    val featureName: String?,
    val estimatedAirTime: OffsetDateTime,
    val status: Status,
    val playNumber: Int
) {
    enum class Status {
        RENDERED, QUEUED, NA
    }
}
