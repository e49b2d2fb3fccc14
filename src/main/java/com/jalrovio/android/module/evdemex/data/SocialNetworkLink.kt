/*
 * Pairs a required icon URL with a required link URL.
 */
package com.jalrovio.android.module.evdemex.data

data class SocialNetworkLink(
    val iconUrl: String,
    val url: String,
)
