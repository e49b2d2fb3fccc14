package com.jalrovio.android.module.account.ui.screen.overview

import com.jalrovio.android.module.common.mvi.Action

/**
 * Sealed, so the presenter's when branches must cover both SignOut and DismissError.
 */
sealed class OverviewAction : Action {

    object SignOut : OverviewAction()

    object DismissError : OverviewAction()
}
