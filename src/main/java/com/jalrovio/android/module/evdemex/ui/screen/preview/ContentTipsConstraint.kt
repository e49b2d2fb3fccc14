/*
 * Constraint lambda that pins an element to the parent's full height, starting at contentAnchor,
 * and lets its width fill whatever space remains before its end link.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class ContentTipsConstraint(
    private val contentAnchor: ConstraintLayoutBaseScope.VerticalAnchor,
    private val reference: ConstrainedLayoutReference,
    private val productState: State<EvdeMexProduct?>,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(contentAnchor)
        // A null product is treated like one without a tips URL, so the element stretches to the
        // parent's end instead of stopping at reference.
        if (productState.value?.contentCreationTipsUrl != null) {
            scope.end.linkTo(reference.start)
        } else {
            scope.end.linkTo(scope.parent.end)
        }
        scope.width = Dimension.fillToConstraints
    }
}
