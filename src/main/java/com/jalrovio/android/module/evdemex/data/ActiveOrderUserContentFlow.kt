/*
 * Cold flow that filters its source through ActiveOrderUserContentCollector, re-collecting the
 * source on every collect call.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveOrderUserContentFlow(
    private val flow: Flow<Order?>
) : Flow<Order?> {
    override suspend fun collect(collector: FlowCollector<Order?>) {
        flow.collect(ActiveOrderUserContentCollector(collector))
    }
}
