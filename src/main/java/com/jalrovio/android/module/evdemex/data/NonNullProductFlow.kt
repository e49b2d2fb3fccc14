/*
 * Re-emits each product from the upstream flow as non-null, and collection fails with
 * IllegalStateException on the first null.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonNullProductFlow(private val upstream: Flow<EvdeMexProduct?>) : Flow<EvdeMexProduct> {
    override suspend fun collect(collector: FlowCollector<EvdeMexProduct>) =
        upstream.collect { product ->
            checkNotNull(product) { "Cannot create order: No product" }
                .let { collector.emit(it) }
        }
}
