package com.jalrovio.android.app.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * For the empty placeholder used when there is no caption. Its 14dp bottom link keeps the same
 * bottom spacing below the headline.
 */
internal class FooterConstraints(private val reference: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        top.linkTo(reference.bottom)
        bottom.linkTo(parent.bottom, 14.dp)
        width = Dimension.matchParent
        height = Dimension.wrapContent
    }
}
