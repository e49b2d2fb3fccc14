package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.notifications.ResultsChange

/**
 * Combines the [accumulator] with the list of the latest [change],
 * falling back to an empty list on failure
 */
class QueryFlowCombiner {
    // combine flow
    suspend operator fun invoke(
        change: ResultsChange<Order>,
        accumulator: List<Order>
    ): List<Order> = try {
        // Returns a new list with the accumulated orders first and this change's orders appended.
        accumulator + change.list
    } catch (e: Throwable) {
        emptyList()
    }
}
