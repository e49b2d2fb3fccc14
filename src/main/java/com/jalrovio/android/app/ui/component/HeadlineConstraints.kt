/*
 * Pins the headline 14dp from the parent top and 16dp from its start. It keeps 44dp clear at the
 * end, the size of the close button drawn in that corner.
 */
package com.jalrovio.android.app.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object HeadlineConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(parent.top, 14.dp)
        start.linkTo(parent.start, 16.dp)
        end.linkTo(parent.end, 44.dp)
        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }
}
