/*
 * Converts Realm stream records into the module's plain data classes. When a record is invalid,
 * incomplete or fails to convert, the result is null rather than a partial object.
 * Event.toStreamEvent is the main path: it maps times, schedule periods, categorized media assets,
 * info items, body items and call-to-action fields, using the smaller converters above it.
 */
package com.jalrovio.android.module.stream.data.realm

import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.common.data.StartEndScheduleItem
import com.jalrovio.android.module.common.data.StartScheduleItem
import com.jalrovio.android.module.common.extensions.fromMarkdownToHtml
import com.jalrovio.android.module.stream.data.EventBody
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import io.realm.kotlin.ext.isValid
import io.realm.kotlin.types.RealmInstant
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import timber.log.Timber

/**
 * Only whole seconds are kept, since the nanosecond part is dropped, so epochSeconds 1700000000
 * becomes 1700000000000 ms, read as UTC.
 */
internal fun RealmInstant.toOffsetDateTime() = OffsetDateTime.ofInstant(
        Instant.ofEpochMilli(epochSeconds * 1000),
        ZoneOffset.UTC
)

/**
 * Null when url is null or assetType is not exactly (case-sensitive) a MediaAsset.Type name;
 * matching against names means unknown values give null instead of throwing.
 */
internal fun EventMediaAsset.toMediaAsset() = url?.let { url ->

    MediaAsset.Type.values()
            .find { it.name == assetType }
            ?.let { type -> MediaAsset(type = type, url = url) } }

/**
 * The ObjectId becomes its hex string, the description is converted from Markdown to HTML when
 * present, and tags are copied into a plain List.
 */
internal fun StreamMediaContent.toStreamMediaContent() = com.jalrovio.android.module.stream.data.StreamMediaContent(
        id = _id.toHexString(),
        contentId = contentId,
        title = title,
        subtitle = subTitle,
        description = contentDescription?.fromMarkdownToHtml(),
        contentRating = contentRating,
        tags = tags.toList(),
        imageUrl = imageUrl,
)

/**
 * Returns null for an object failing isValid() and for any Throwable raised while building, which
 * suits callers that mapNotNull over query results.
 */
internal fun Event.toStreamEvent() = if (!isValid()) null else try {
    // Start and end times become New York wall-clock LocalDateTime, while schedule entries stay
    // UTC OffsetDateTime; only the first PRIMARY_TILE and SECONDARY_TILE assets are used, but
    // every convertible HERO asset is kept.
    StreamEvent(
            id = _id.toHexString(),
            title = title,
            subtitle = subtitle,
            startTime = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(startTime.epochSeconds * 1000),
                    ZoneId.of("America/New_York")),
            endTime =endTime?.let {  LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(it.epochSeconds * 1000),
                    ZoneId.of("America/New_York"))
            },
            schedule = activeTimePeriods.toList().mapNotNull { activeTimePeriod ->
                when {
                    // A period becomes an entry only as INTERVAL with both dates or ONGOING with a
                    // start date; anything else is dropped by mapNotNull.
                    activeTimePeriod.type == "INTERVAL" -> {
                        val startDate = activeTimePeriod.startDate
                        val endDate = activeTimePeriod.endDate
                        if (startDate != null && endDate != null) {
                            StartEndScheduleItem(
                                    start = startDate.toOffsetDateTime(),
                                    end = endDate.toOffsetDateTime()) }
                        else null }
                    activeTimePeriod.type == "ONGOING" -> {
                        val startDate = activeTimePeriod.startDate
                        if (startDate != null)
                            StartScheduleItem(start = startDate.toOffsetDateTime())
                        else
                            null }
                    else -> null } },
            secondaryTileMediaAsset = mediaAssets
                    .find { it.category == "SECONDARY_TILE" }
                    ?.toMediaAsset(),
            primaryTileMediaAsset = mediaAssets
                    .find { it.category == "PRIMARY_TILE" }
                    ?.toMediaAsset(),
            heroMediaAssets = mediaAssets
                    .filter { it.category == "HERO" }
                    .mapNotNull { it.toMediaAsset() },
            eventInfoList = eventInfo.mapNotNull { eventInfo -> com.jalrovio.android.module.stream.data.EventInfo.Type.values()
                    .find { type -> type.name == eventInfo.type }
                    ?.let { type -> com.jalrovio.android.module.stream.data.EventInfo(
                            type = type,
                            headline = eventInfo.headline,
                            subHeadline = eventInfo.subHeadline,
                            address = eventInfo.metadata["address"],
                    ) }
            },
            bodyList = bodyItems.mapNotNull { bodyItem -> EventBody.Type.values()
                    .find { type -> type.name == bodyItem.type }
                    ?.let{ type -> EventBody(
                            type = type,
                            headline = bodyItem.headline,
                            headlineImageUrl = bodyItem.headlineImageUrl,
                            subHeadline = bodyItem.subHeadline,
                            bodyMarkup = bodyItem.body?.fromMarkdownToHtml()) } },
            ctaInfo = ctaInfo?.let { ctaInfo -> com.jalrovio.android.module.stream.data.CtaInfo(
                    headline = ctaInfo.headline,
                    subHeadline = ctaInfo.subHeadline,
                    ctaText = ctaInfo.ctaText,
                    ctaUrl = ctaInfo.ctaUrl) },
    ) }
catch (throwable: Throwable) {
    // Logged, not rethrown, so one bad record yields null instead of failing the caller.
    Timber.e(throwable)
    null }

/**
 * Null when the object is invalid, has no content, or conversion throws; times become epoch
 * milliseconds from whole seconds.
 */
internal fun StreamMediaSchedule.toStreamMediaScheduleItem() = if (!isValid()) null else try {

    content?.let { content ->
        StreamMediaScheduleItem(
                id = _id.toHexString(),
                startTime = startTime.epochSeconds * 1000,
                endTime = 1000 * endTime.epochSeconds,
                content = content.toStreamMediaContent())
    }
}
catch (throwable: Throwable) {
    Timber.e(throwable)
    null }
