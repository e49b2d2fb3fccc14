/*
 * Each collect call collects the source product lists and hands them to ProductMapCollector, which
 * wraps the given collector.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EvdeMexProductFlow(
    private val source: Flow<List<EvdeMexProduct>>,
) : Flow<EvdeMexProduct?> {
    override suspend fun collect(collector: FlowCollector<EvdeMexProduct?>) {
        source.collect(ProductMapCollector(collector))
    }
}
