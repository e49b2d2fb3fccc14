/*
 * Turns a nullable product stream into a non-null one by failing on null.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

internal class ProductNonNullCollector(
    private val collector: FlowCollector<EvdeMexProduct>,
) : FlowCollector<EvdeMexProduct?> {
    /**
     * A null throws IllegalStateException and ends the collection.
     */
    override suspend fun emit(value: EvdeMexProduct?) =
        collector.emit(checkNotNull(value) {
            "Cannot create order: No product"
        })
}
