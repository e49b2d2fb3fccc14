package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.CoroutineScope

/**
 * Puts the active order, if there is one, back into the INIT status.
 */
class OrderResetEmitter(
    private val repository: EvdeMexRepository,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no active order nothing is emitted; otherwise only the status changes and other
        // fields are kept.
        repository.activeOrderState.value
            ?.copy(status = Order.Status.INIT)
            ?.let { repository.activeOrderState.emit(it) }
    }
}
