/*
 * Constraint block aligning an element's top with a reference element's top and centring it
 * horizontally in the parent; its bottom stays unlinked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopAlignConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
