/*
 * Constrains a composable to fill the space below a given reference, spanning the parent's full
 * width and reaching down to the parent's bottom edge.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FillBelowReferenceConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(reference.bottom)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // fillToConstraints stretches the size to the linked edges instead of wrapping the
        // content.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
