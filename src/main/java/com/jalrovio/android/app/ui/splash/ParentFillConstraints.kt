package com.jalrovio.android.app.ui.splash

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

/**
 * Reusable [ConstrainScope] block that links a composable to its parent
 * in all four directions (centering it) and uses wrap-content sizing.
 */
object ParentFillConstraints : (ConstrainScope) -> Unit {
    /**
     * Linking both opposite edge pairs while keeping wrap-content size centers the child, because
     * the default bias splits leftover space equally.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.width = Dimension.wrapContent
        scope.height = Dimension.wrapContent
    }
}
