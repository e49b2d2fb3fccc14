/*
 * Stacks composables vertically by linking each one's top edge to the bottom of the item before it
 * in a list of layout references.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainTopBelowPreviousFunction(
    private val index: Int,
    private val reference: ConstrainedLayoutReference,
    private val list: List<ConstrainedLayoutReference>
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // The first item has no predecessor, so it hangs below the separate reference instead;
        // index 2 links to list[1].bottom.
        if (index == 0) scope.top.linkTo(reference.bottom)
        else scope.top.linkTo(list[index - 1].bottom)
    }
}
