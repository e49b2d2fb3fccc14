/*
 * Describes an offer; every field except id and type may be null.
 */
package com.jalrovio.android.module.evdemex.data

data class ProductOffer(
    val id: String,
    val type: Type,
    val headline: Headline?,
    val backgroundImageUrl: String?,
    val tooltip: String?,
) {
    /**
     * BANNER is the only value.
     */
    enum class Type {
        BANNER,
    }

    data class Headline(
        val imageUrl: String?,
        val text: String?,
    )
}
