/*
 * Contract for a flag source that exposes containers as a StateFlow or snapshot, starts and stops,
 * accepts attributes and flushes.
 */
package com.jalrovio.android.module.common.featureflag

import kotlinx.coroutines.flow.StateFlow

interface FeatureFlagManager {
    fun flags(): StateFlow<FeatureFlagContainer>
    fun currentFlags(): FeatureFlagContainer
    fun start()
    fun stop()
    fun setAttribute(
        key: FeatureFlagAttribute,
        value: Any?,
    )

    fun flush()
}
