/*
 * Wraps an Order flow so that each collection sends every upstream order through
 * ChallengeOrderFilterCollector around the downstream collector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChallengeOrderFilterFlow(private val source: Flow<Order>)
    : Flow<Order?> {

    override suspend fun collect(collector: FlowCollector<Order?>) {
        source.collect(ChallengeOrderFilterCollector(collector))
    }
}
