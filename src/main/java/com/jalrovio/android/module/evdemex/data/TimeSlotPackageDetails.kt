/*
 * Holds a bundle's name, schedule text, play count and SKU, with an air-time list that defaults to
 * null.
 */
package com.jalrovio.android.module.evdemex.data

data class TimeSlotPackageDetails(
    val name: String,
    val schedule: String,
    val numPlays: Int,
    val productBundleSku: String,
    val productBundleDescription: String,
    val airTimes: List<BundleAirTime>? = null
)
