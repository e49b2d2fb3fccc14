package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the first event with the given id; lists without such an event emit nothing.
 */
class LiveStreamFilterCollector(
    private val collector: FlowCollector<LiveStreamEvent>,
    private val id: String,
) : FlowCollector<List<LiveStreamEvent>> {

    override suspend fun emit(value: List<LiveStreamEvent>) {

        // When several events share the id, only the first in list order is emitted.
        return value.firstOrNull { it.id == id }?.let { collector.emit(it) } ?: Unit
    }
}
