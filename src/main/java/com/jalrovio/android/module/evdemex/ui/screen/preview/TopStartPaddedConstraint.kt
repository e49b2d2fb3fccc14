/*
 * Anchors to the parent's top, with start inset 16dp from the parent's start.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

val TopStartPaddedConstraint: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start, 16.dp)
}
