/*
 * Carries optional upsell text, a call-to-action label and deeplink, and an image URL.
 */
package com.jalrovio.android.module.evdemex.data

data class Upsell(
    val title: String?,
    val description: String?,
    val ctaLabel: String?,
    val ctaDeeplink: String?,
    val imageUrl: String?,
)
