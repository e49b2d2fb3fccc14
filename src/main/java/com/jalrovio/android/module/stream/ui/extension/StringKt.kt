/*
 * Splits "v@2" into ("v", 2); a missing or non-numeric index gives 0.
 */
package com.jalrovio.android.module.stream.ui.extension

fun String.convertToVenueIdAndMixIndex(): Pair<String, Int>? = split("@").firstOrNull()?.let { venueId ->
    val mixIndex = (split("@").getOrNull(1)?.toIntOrNull() ?: 0)
    venueId to mixIndex
}
