/*
 * Stores a layout's vertical position in root coordinates into shared state, truncating toward
 * zero, so 120.7 becomes 120.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

class HeaderYPositionTracker(
    private val yPosition: MutableState<Int>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        yPosition.value = coordinates.positionInRoot().y.toInt()
    }
}
