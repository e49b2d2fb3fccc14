package com.datadog.android.rum.internal.domain.scope

import com.datadog.android.rum.internal.vitals.VitalInfo
import com.datadog.android.rum.model.ViewEvent
import java.util.concurrent.TimeUnit

/**
 * Copies min, max and mean across unchanged and in that order, unlike the inverse conversion
 * below.
 */
private fun VitalInfo.toPerformanceMetric(): ViewEvent.FlutterBuildTime {
    return ViewEvent.FlutterBuildTime(
        minValue,
        maxValue,
        meanValue
    )
}

// Inverts each value (a zero value stays 0) and scales it by the nanoseconds in one second;
// the inverted maximum becomes the minimum and the other way round.
private fun VitalInfo.toInversePerformanceMetric(): ViewEvent.FlutterBuildTime {
    // Zero is checked explicitly because 1.0 / 0.0 would produce Infinity.
    val invertedMax = if (maxValue == 0.0) 0.0 else 1.0 / maxValue
    val invertedMin = if (minValue == 0.0) 0.0 else 1.0 / minValue
    val invertedMean = if (meanValue == 0.0) 0.0 else 1.0 / meanValue
    // For maxValue 0.5 the first field is 1 / 0.5 × 1,000,000,000 = 2,000,000,000.
    return ViewEvent.FlutterBuildTime(
        invertedMax * TimeUnit.SECONDS.toNanos(1),
        invertedMin * TimeUnit.SECONDS.toNanos(1),
        invertedMean * TimeUnit.SECONDS.toNanos(1)
    )
}
