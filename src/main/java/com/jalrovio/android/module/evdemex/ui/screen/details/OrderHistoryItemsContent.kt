/*
 * Draws one order history row by casting the element at index to OrderDetails and passing it to
 * OrderHistoryItemView. The view gets two click handlers. The keepsake handler receives the item,
 * the state, the lazily resolved navigator and the overlay flag. The details handler receives only
 * the navigator.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.screen.details.history.OrderHistoryItemView

/**
 * 訂單紀錄清單。
 */
class OrderHistoryItemsContent(
    private val items: List<*>,
    private val detailsState: State<DetailsState>,
    private val navigatorLazy: Lazy<Navigator>,
    private val keepsakeOverlayVisible: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val item = items[index] as OrderDetails
        // The index shown comes from displayedOrderHistory in the current state, not from the list
        // position. It is the first equal entry, or -1 when the item is absent.
        val currentIndex = detailsState.value.displayedOrderHistory.indexOf(item)
        OrderHistoryItemView(
            item = item,
            index = currentIndex,
            keepsakeClicked = OrderClickLambda(item, detailsState, navigatorLazy, keepsakeOverlayVisible),
            viewDetails = OrderIdClickLambda(navigatorLazy)
        )
    }
}
