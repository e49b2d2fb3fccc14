/*
 * Sets a graphics layer's alpha to 0.35, so the large text field draws dimmed when disabled.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object DisabledAlphaModifier : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = 0.35f
    }
}
