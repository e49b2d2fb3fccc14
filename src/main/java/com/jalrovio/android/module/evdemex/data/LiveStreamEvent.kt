/*
 * Immutable stream entry: id and url are required, the preview image and titles nullable, and
 * upsells a list.
 */
package com.jalrovio.android.module.evdemex.data

data class LiveStreamEvent(
    val id: String,
    val url: String,
    val previewImageUrl: String?,
    val title: String?,
    val subtitle: String?,
    val upsells: List<Upsell>,
)
