/*
 * Emits true only after checkForExistingRemoteOrderOrCreate returns; if that call throws, nothing
 * is emitted.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ExistingOrderCheck(
    private val repository: EvdeMexRepository,
    private val collector: FlowCollector<Boolean>,
) {
    suspend fun invoke() {
        repository.checkForExistingRemoteOrderOrCreate()
        collector.emit(true)
    }
}
