/*
 * Turns each order list into a successful Result holding the first order, or null when the list is
 * empty.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class OrderResultCollector(
    private val downstream: FlowCollector<Result<OrderDetails?>?>
) : FlowCollector<List<OrderDetails>> {
    override suspend fun emit(value: List<OrderDetails>) {
        // A failure Result or a null Result is never sent from here.
        downstream.emit(Result.success(value.firstOrNull()))
    }
}
