/*
 * Exposes a mutable retry state flow that starts as RETRYING.
 */
package com.jalrovio.android.module.common.mvi

import kotlinx.coroutines.flow.MutableStateFlow

class RetryTrigger {
    enum class State {
        RETRYING, IDLE
    }

    private val retryState = MutableStateFlow(State.RETRYING)

    val retryEvent: MutableStateFlow<State>
        get() = retryState

    fun retry() {
        // StateFlow drops equal values, so this emits only after a holder of retryEvent has set
        // IDLE.
        retryState.value = State.RETRYING
    }

}
