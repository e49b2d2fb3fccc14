package com.jalrovio.android.app.ui.splash

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Reusable [ConstrainScope] block that positions a composable below
 * a [ConstrainedLayoutReference], matches the parent's width and fills
 * the height down to the parent's bottom.
 *
 * @property reference The layout reference to position below.
 */
class BelowReferenceConstraints(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.bottom)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.width = Dimension.matchParent
        // fillToConstraints takes its height from the top and bottom links, so dropping either
        // link leaves no span to fill. Width needs no start or end links.
        scope.height = Dimension.fillToConstraints
    }
}
