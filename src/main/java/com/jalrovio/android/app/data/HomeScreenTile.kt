/*
 * Holds one home-screen tile's text, image, tag and linked content as a mutable data class.
 */
package com.jalrovio.android.app.data

/**
 * Every property has a default, so a tile built with no arguments is a disabled TERTIARY tile with
 * contentType NA.
 */
data class HomeScreenTile(
    var title: String? = null,
    var subtitle: String? = null,
    var strapline: String? = null,
    var cta: String? = null,
    var imageUrl: String? = null,
    var tag: String? = null,
    var type: Type = Type.TERTIARY,
    var enabled: Boolean = false,
    var contentId: String? = null,
    var contentType: ContentType = ContentType.NA,
    var sortOrder: Int? = null
) {
    enum class Type {
        PRIMARY, SECONDARY, TERTIARY
    }

    enum class ContentType {
        NA, EVDEMEX, AUDIO_PLAYER
    }
}
