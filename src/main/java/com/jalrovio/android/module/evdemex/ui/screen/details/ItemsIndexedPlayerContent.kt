/*
 * Renders one order row of a lazy list as an InProgressView. It casts the element at index to
 * OrderDetails and finds its product in the products map of the current DetailsState. The list,
 * snackbar flag, action callback and player registry come from the caller. Each call reads
 * detailsState.value, so a recomposition picks up the latest products.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.screen.details.history.ExoPlayerRegistry
import com.jalrovio.android.module.evdemex.ui.screen.details.history.InProgressView

class ItemsIndexedPlayerContent(
    private val items: List<*>,
    private val feedbackSnackbarVisible: MutableState<Boolean>,
    private val onAction: () -> Unit,
    private val playerRegistry: ExoPlayerRegistry,
    private val detailsState: State<DetailsState>
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Any element that is not an OrderDetails makes this cast throw.
        val item = items[index] as OrderDetails
        val productById = detailsState.value.products
        // An id missing from products gives a null product, and so does the null id from a missing
        // orderItem.
        val currentProduct = productById[item.orderItem?.productId]
        // The list index serves as position, and the feedback setter is remembered per
        // feedbackSnackbarVisible object.
        InProgressView(
            product = currentProduct,
            details = item,
            showFeedbackModal = remember(feedbackSnackbarVisible) { ShowFeedbackFlagSetter(feedbackSnackbarVisible) },
            createNewFeature = onAction,
            position = index,
            registry = playerRegistry
        )
    }
}
