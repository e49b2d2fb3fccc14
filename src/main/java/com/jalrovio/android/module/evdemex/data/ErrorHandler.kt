package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

/**
 * Logs the error, resets the active order and rethrows the error.
 */
class ErrorHandler(
    private val repository: EvdeMexRepository,
) : suspend (FlowCollector<*>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<*>, error: Throwable) {
        Timber.e(error)
        repository.launchInMain(OrderResetEmitter(repository))
        // Rethrowing after logging keeps the flow failing, so downstream collectors still see the
        // error.
        throw error
    }
}
