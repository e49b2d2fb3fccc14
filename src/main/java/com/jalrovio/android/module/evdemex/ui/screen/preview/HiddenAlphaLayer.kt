/*
 * Graphics layer block that makes content fully transparent while keeping it laid out.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.ui.graphics.GraphicsLayerScope

val HiddenAlphaLayer: GraphicsLayerScope.() -> Unit = { alpha = 0f }
