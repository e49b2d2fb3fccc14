/*
 * Describes a live stream mix by index, name, description and image.
 */
package com.jalrovio.android.module.stream.data

data class StreamingMix(
    val index: Int,
    val name: String,
    val description: String,
    val imageUrl: String?
)
