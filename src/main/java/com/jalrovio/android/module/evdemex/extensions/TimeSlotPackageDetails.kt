/*
 * Picks from a package's air times the earliest one estimated after now minus a grace threshold,
 * optionally only those with a given status. A null receiver, an empty list or no match gives
 * null.
 */
package com.jalrovio.android.module.evdemex.extensions

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.evdemex.data.BundleAirTime
import com.jalrovio.android.module.evdemex.data.TimeSlotPackageDetails
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

fun TimeSlotPackageDetails?.nextFeatureAirTime(
    clock: Clock,
    filterStatus: BundleAirTime.Status? = null,
    pastAirtimeThresholdMillis: Long = 0L
): BundleAirTime? {
    val airTimes = this?.airTimes ?: return null
    if (airTimes.isEmpty()) return null

    // Air times are compared against the current time in New York
    val zoneId = ZoneId.of("America/New_York")
    val offset = zoneId.rules.getOffset(Instant.now())
    val currentTime = clock.systemOffsetDateTime.withOffsetSameInstant(offset)

    return airTimes
        .filter { airTime ->
            if (filterStatus != null && airTime.status != filterStatus) {
                return@filter false
            }

            // The threshold lets an air time that started a little earlier still count. It is cut
            // to whole seconds, so 90500 ms moves the cutoff back 90 seconds.
            val minimumDisplayTime = currentTime.minusSeconds(pastAirtimeThresholdMillis / 1000)
            airTime.estimatedAirTime.isAfter(minimumDisplayTime)
        }
        .minByOrNull { it.estimatedAirTime }
}
