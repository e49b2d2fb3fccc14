/*
 * Pairs an optional scale with an optional Compose offset, both null by default.
 */
package com.jalrovio.android.module.evdemex.data

import androidx.compose.ui.geometry.Offset

data class VideoTransformation(
    val scale: Float? = null,
    val offset: Offset? = null
)
