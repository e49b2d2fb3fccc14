/*
 * Constraint block that makes an element fill the area above a reference element, spanning the
 * parent's full width.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class FillAboveConstraint(
    private val reference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(reference.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Fill-to-constraints sizes the element by its links, so its height shrinks as the
            // reference moves up.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
