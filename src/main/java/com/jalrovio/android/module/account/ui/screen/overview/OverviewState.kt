/*
 * State for the overview screen; by default it is not loading and has no error.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import com.jalrovio.android.module.common.mvi.State

data class OverviewState(
    val loading: Boolean = false,
    val error: Throwable? = null
) : State
