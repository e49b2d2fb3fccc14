/*
 * Constraint block linking all four edges to the parent; with no Dimension set, the element keeps
 * its own size and sits centred.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.constraintlayout.compose.ConstrainScope

object ParentEdgesConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
