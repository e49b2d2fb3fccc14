/*
 * Adapts a span function over scope, index and item into the scope-and-index form lazy grids take,
 * fetching the item from items at each call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.jalrovio.android.module.evdemex.data.MediaFile

private class ItemSpanLambda(
    private val itemSpan: (LazyGridItemSpanScope, Int, MediaFile) -> GridItemSpan,
    private val items: List<MediaFile>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = itemSpan(scope, index, items[index])
}
