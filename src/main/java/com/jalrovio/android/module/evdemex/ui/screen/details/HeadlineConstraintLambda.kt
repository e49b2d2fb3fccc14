package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

// Cached headline constraint lambda
internal val HeadlineConstraintLambda: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, margin = 6.dp)
    start.linkTo(parent.start, margin = 30.dp)
    end.linkTo(parent.end, margin = 30.dp)
    bottom.linkTo(parent.bottom, margin = 6.dp)
    width = Dimension.fillToConstraints
    height = Dimension.value(38.dp)
}
