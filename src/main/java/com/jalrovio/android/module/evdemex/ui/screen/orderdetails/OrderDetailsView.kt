package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

sealed interface OrderDetailsView {

    enum class ModificationSuccessType {
        /**
         * BOTH_UPDATED covers a change to content and time together.
         */
        CONTENT_UPDATED, TIME_UPDATED, BOTH_UPDATED
    }

}
