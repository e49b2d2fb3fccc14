package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

// Cached info icon constraint lambda
internal val InfoIconConstraintLambda: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, margin = 6.dp)
    top.linkTo(parent.top, margin = 6.dp)
    width = Dimension.value(16.dp)
    height = Dimension.value(16.dp)
}
