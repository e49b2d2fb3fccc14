/*
 * Draws the two details tabs, about and order history. The selected tab comes from the shared
 * state, and clicks go to the presenter through DetailsTabSelector.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.Tabs
import com.jalrovio.android.module.evdemex.R
import kotlin.Lazy

class TabsItemContent(
    private val state: State<DetailsState>,
    private val presenter: Lazy<DetailsPresenter>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // List order fixes the indexes: 0 is about and 1 is order history, the values sent in
        // SelectTab and matched against selectedTabIndex.
        val tabs = listOf(
            stringResource(R.string.evdemex_about),
            stringResource(R.string.evdemex_order_history)
        )
        Tabs(
            tabTitles = tabs,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 22.dp),
            selectedIndex = state.value.selectedTabIndex,
            onTabSelected = DetailsTabSelector(presenter)
        )
    }
}
