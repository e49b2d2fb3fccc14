/*
 * Aggregates one stream event: its identity, optional times and schedule, tile and hero media,
 * info entries, body sections and an optional call to action.
 */
package com.jalrovio.android.module.stream.data

import com.jalrovio.android.module.common.data.ScheduleItem
import org.threeten.bp.LocalDateTime

/**
 * The media fields use the MediaAsset from the common data package, not this package's own
 * MediaAsset class.
 */
data class StreamEvent(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val startTime: LocalDateTime?,
    val endTime: LocalDateTime?,
    val schedule: List<ScheduleItem>? = null,
    val secondaryTileMediaAsset: com.jalrovio.android.module.common.data.MediaAsset? = null,
    val primaryTileMediaAsset: com.jalrovio.android.module.common.data.MediaAsset? = null,
    val heroMediaAssets: List<com.jalrovio.android.module.common.data.MediaAsset>,
    val eventInfoList: List<EventInfo>,
    val bodyList: List<EventBody>,
    val ctaInfo: CtaInfo? = null
)
