/*
 * Composes the order history header inside a lazy list item, reading sign-in status and order
 * lists from the shared details state. The header's measured position is written into the shared
 * y-position state. Its sign-in request reaches the presenter as a SignIn action through
 * SignInClickHandler.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.evdemex.ui.screen.details.history.OrderHistoryHeaderView
import kotlin.Lazy

class OrderHistoryItemContent(
    private val yPosition: MutableState<Int>,
    private val state: State<DetailsState>,
    private val presenter: Lazy<DetailsPresenter>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The divider separates this header from in-progress orders and is drawn only when at
        // least one exists.
        if (state.value.inProgressOrders.isNotEmpty())
            Divider(modifier = Modifier.padding(bottom = 20.dp))
        OrderHistoryHeaderView(
            isSignedIn = state.value.signedIn,
            hasNoOrders = state.value.displayedOrderHistory.isEmpty(),
            modifier = Modifier.onGloballyPositioned(
                onGloballyPositioned = remember(yPosition) { HeaderYPositionTracker(yPosition) }
            ),
            requestSignIn = SignInClickHandler(presenter)
        )
    }
}
