package com.jalrovio.android.module.evdemex.ui.screen.livestream

/**
 * Declares no members; it only holds the NavigationTarget enum.
 */
interface LiveStreamView {
    enum class NavigationTarget {
        LIVESTREAM,
        IN_TIMES_SQUARE
    }
}
