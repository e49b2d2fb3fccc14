/*
 * Holds a call to action: optional headings plus required link text and URL.
 */
package com.jalrovio.android.module.stream.data

data class CtaInfo(
    val headline: String?,
    val subHeadline: String?,
    val ctaText: String,
    val ctaUrl: String
)
