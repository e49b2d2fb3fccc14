package com.jalrovio.android.app.data

/**
 * Only id and type are required; headline, image, caption and link may each be null.
 */
data class HomeScreenBanner(
        val id: String,
        val type: Type,
        val headline: Headline?,
        val backgroundImageUrl: String?,
        val caption: String?,
        /**
         * Determines where the user will be taken when clicking on layout.
         */
        val linkUrl: String?
) {
    data class Headline(
            val imageUrl: String?,
            val text: String?
    )

    enum class Type {
        HOME_SCREEN
    }
}
