package com.jalrovio.android.module.evdemex.ui.screen.details

interface DetailsScreenView {

    /**
     * NONE is an ordinary value, so a target field need not be nullable.
     */
    enum class NavigationTarget {
        NONE,
        ORDER_HISTORY,
        MEDIA_GALLERY
    }
}
