package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.lazy.LazyListState

/**
 * Animates [listState] to the item at [index].
 */
class ScrollToItemAction(
    private val listState: LazyListState,
    private val index: Int
) {

    suspend operator fun invoke() {
        // A scroll offset of 0 places the item's start at the list's start.
        listState.animateScrollToItem(index, 0)
    }
}
