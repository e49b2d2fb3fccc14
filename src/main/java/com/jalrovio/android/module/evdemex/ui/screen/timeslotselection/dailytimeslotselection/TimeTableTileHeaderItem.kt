package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item that draws the tile header for one UI group at the given list position.
 */
class TimeTableTileHeaderItem(private val groupIndex: Int, private val group: UIGroup) {
    @Composable
    fun LazyItemScope.Content() {
        TimeTableTileHeaderView(groupIndex, group)
    }
}
