/*
 * Pins a constrained composable's top edge 4 dp below the top of one reference picked by position
 * from a list.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainTopAlignedWithItemFunction(
    private val list: List<ConstrainedLayoutReference>,
    private val index: Int
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // The index must be within the list, or the lookup throws; the margin counts from that
        // item's top, not its bottom.
        scope.top.linkTo(list[index].top, margin = 4.dp)
    }
}
