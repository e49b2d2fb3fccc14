/*
 * Wraps a collector so that only orders with a user-generated content id are passed on; null
 * orders are dropped too.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ChallengeOrderFilterCollector(private val collector: FlowCollector<Order?>) :
    FlowCollector<Order?> {
    override suspend fun emit(value: Order?) = when (value?.userGeneratedContentId == null) {
        true -> Unit // Orders without user-generated content are dropped
        false -> collector.emit(value)
    }
}
