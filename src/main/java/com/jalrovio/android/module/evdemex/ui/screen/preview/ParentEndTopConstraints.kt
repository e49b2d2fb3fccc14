/*
 * Constraint block that pins a composable to its parent's top edge and to its end edge with a 16
 * dp margin.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ParentEndTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.end.linkTo(scope.parent.end, margin = 16.dp)
    }
}
