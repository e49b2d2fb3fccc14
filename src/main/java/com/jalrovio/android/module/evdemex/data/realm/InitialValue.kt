package com.jalrovio.android.module.evdemex.data.realm

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an empty list as the initial value to the [collector]
 */
class InitialValue(private val collector: FlowCollector<List<Order>>) {
    suspend fun run() {
        // Emits one empty list so downstream starts with a value.
        collector.emit(emptyList())
    }
}
