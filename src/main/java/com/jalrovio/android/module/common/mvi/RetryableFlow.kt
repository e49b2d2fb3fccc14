/*
 * Re-runs the flow from flowProvider each time the trigger's event becomes RETRYING, cancelling
 * any earlier run, and resets the event to IDLE after every emitted item.
 */
package com.jalrovio.android.module.common.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest

fun <T> retryableFlow(retryTrigger: RetryTrigger, flowProvider: () -> Flow<T>): Flow<T> =
    retryTrigger.retryEvent
        .filter { it == RetryTrigger.State.RETRYING }
        .transformLatest { emitAll(flowProvider()) }
        .onEach { retryTrigger.retryEvent.value = RetryTrigger.State.IDLE }
