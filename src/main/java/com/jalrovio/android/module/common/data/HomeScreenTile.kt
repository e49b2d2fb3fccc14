/*
 * Immutable home-screen tile; only id and contentType are required, while type defaults to
 * TERTIARY and enabled to false.
 */
package com.jalrovio.android.module.common.data

import org.threeten.bp.OffsetDateTime

data class HomeScreenTile(
    val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    val strapline: String? = null,
    val cta: String? = null,
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val tag: String? = null,
    val type: Type = Type.TERTIARY,
    val enabled: Boolean = false,
    val contentId: String? = null,
    val contentType: String,
    val sortOrder: Int? = null,
    val updatedAt: OffsetDateTime? = null,
    val secondaryTileSettings: SecondaryTileSettings? = null
) {
    enum class Type {
        PRIMARY, SECONDARY, TERTIARY
    }

    /**
     * Holds an optional maxItems value that stays null unless supplied.
     */
    data class SecondaryTileSettings(
        val maxItems: Int? = null
    )
}
