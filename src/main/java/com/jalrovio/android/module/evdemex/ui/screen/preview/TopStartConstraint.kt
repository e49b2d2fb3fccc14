/*
 * Constraint block anchoring an element to the parent's top-start corner.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.constraintlayout.compose.ConstrainScope

val TopStartConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
}
