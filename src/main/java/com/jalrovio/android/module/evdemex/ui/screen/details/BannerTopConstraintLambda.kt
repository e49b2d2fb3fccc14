package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

// Cached top constraint lambda
internal val BannerTopConstraintLambda: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    width = Dimension.matchParent
    height = Dimension.wrapContent
}
