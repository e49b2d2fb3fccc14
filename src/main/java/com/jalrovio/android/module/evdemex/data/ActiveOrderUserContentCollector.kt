/*
 * Forwards only orders with a userGeneratedContentId to the wrapped collector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveOrderUserContentCollector(
    private val collector: FlowCollector<Order?>
) : FlowCollector<Order?> {
    override suspend fun emit(value: Order?) {
        // Null orders fail this test and are dropped.
        if (value?.userGeneratedContentId != null) {
            collector.emit(value)
        }
    }
}
