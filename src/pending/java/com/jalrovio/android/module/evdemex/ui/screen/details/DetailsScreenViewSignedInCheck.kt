/*
 * Passes flag and false to setDetailsFlag when rememberDetailsState reports signedIn; otherwise it
 * leaves flag untouched.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun DetailsScreenViewSignedInCheck(
    flag: MutableState<Boolean>,
    detailsState: State<DetailsState>
) {
    if (rememberDetailsState(detailsState).signedIn) {
        setDetailsFlag(flag, false)
    }
}
