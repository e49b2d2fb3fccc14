/*
 * Suspending check that shows the REST error UI whenever an error is present; a null error leaves
 * visibility unchanged, so hiding is left to whatever clears the flag.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.exception.RestException

internal class RestErrorObserver(
    private val restErrorVisible: MutableState<Boolean>,
    private val restErrorState: State<RestException?>,
) {
    suspend operator fun invoke() {
        if (restErrorState.value != null) {
            restErrorVisible.value = true
        }
    }
}
