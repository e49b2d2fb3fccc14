/*
 * Layout placement step that puts the held Placeable at the layout's top-left corner, offset (0,
 * 0).
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.ui.layout.Placeable

private class PlacePlaceableLambda(private val placeable: Placeable) :
    (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        scope.run {
            placeable.place(0, 0)
        }
    }
}
