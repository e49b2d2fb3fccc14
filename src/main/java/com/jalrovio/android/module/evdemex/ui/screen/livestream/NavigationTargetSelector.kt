package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState

/**
 * Navigation target LaunchedEffect for handling programmatic tab navigation.
 *
 * Updates the selected tab to the requested navigation target, if there is one.
 */
suspend fun NavigationTargetSelector(
    target: LiveStreamView.NavigationTarget?,
    selectedTab: MutableState<Int>
) {
    // A null target leaves the current tab as it is.
    target?.let {
        // The tab index is the enum ordinal, so entry order must match tab order.
        selectedTab.value = it.ordinal
    }
}
