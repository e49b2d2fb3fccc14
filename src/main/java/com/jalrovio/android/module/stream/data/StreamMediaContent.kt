/*
 * Holds display metadata for one piece of streamed media; only id is required.
 */
package com.jalrovio.android.module.stream.data

data class StreamMediaContent(
    val id: String,
    val contentId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val contentRating: String? = null,
    val tags: List<String> = emptyList(),
    val imageUrl: String? = null
)
