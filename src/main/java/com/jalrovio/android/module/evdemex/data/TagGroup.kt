/*
 * Groups tag strings under one id, with optional name, icon and color.
 */
package com.jalrovio.android.module.evdemex.data

data class TagGroup(
    val id: String,
    val displayName: String? = null,
    val iconUrl: String? = null,
    val tagColor: Int? = null,
    val tags: List<String>
)
