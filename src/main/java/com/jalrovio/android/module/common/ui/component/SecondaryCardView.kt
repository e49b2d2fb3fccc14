/*
 * Nests a card entry data class in an interface with no members; only id is required, and every
 * other field defaults to null.
 */
package com.jalrovio.android.module.common.ui.component

interface SecondaryCardView {
    data class Entry(
        val id: String,
        val title: String?       = null,
        val subtitle: String?    = null,
        val imageUrl: String?    = null,
        val videoUrl: String?    = null,
        val caption: String?     = null,
        val ctaText: String?     = null
    )
}
