/*
 * Graphics-layer callback that makes the content fully transparent when hidden is true and fully
 * opaque otherwise.
 */
package com.jalrovio.android.module.evdemex.ui.component.sections

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsAlphaLambda(
    val hidden: Boolean,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = if (hidden) 0.0f else 1.0f
    }
}
