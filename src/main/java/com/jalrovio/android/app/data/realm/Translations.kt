/*
 * Converts Realm home-screen records into app and common data models. toHomeScreenConfiguration
 * builds a schedule from the record's type and dates, then runs each banner and tile through its
 * own converter, keeping only non-null results. Every converter returns null when isValid() is
 * false or when mapping throws, logging the throwable through Timber. All timestamps go through
 * one private helper that yields UTC OffsetDateTime values.
 */
package com.jalrovio.android.app.data.realm

import com.jalrovio.android.app.data.HomeScreenConfiguration
import com.jalrovio.android.module.common.data.StartEndScheduleItem
import com.jalrovio.android.module.common.data.StartScheduleItem
import com.jalrovio.android.module.common.extensions.fromMarkdownToHtml
import io.realm.kotlin.ext.isValid
import io.realm.kotlin.types.RealmInstant
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import timber.log.Timber
import com.jalrovio.android.app.data.HomeScreenBanner as AppHomeScreenBanner
import com.jalrovio.android.module.common.data.HomeScreenTile as CommonHomeScreenTile

/**
 * Only whole seconds are kept: epochSeconds 5 becomes 5000 ms, and the nanosecond part of the
 * RealmInstant is ignored.
 */
private fun RealmInstant.toOffsetDateTime(): OffsetDateTime =
    OffsetDateTime.ofInstant(
        Instant.ofEpochMilli(epochSeconds * 1000),
        ZoneOffset.UTC
    )

fun HomeScreenBanner.toHomeScreenBanner(): AppHomeScreenBanner? = if (this.isValid()) {
    try {
        // Banners with an unrecognised type are skipped
        AppHomeScreenBanner.Type.values().find { it.name == this.type }?.let { type ->
            AppHomeScreenBanner(
                this.bannerId,
                type,
                AppHomeScreenBanner.Headline(
                    this.headlineImageUrl,
                    this.headlineText
                ),
                this.backgroundImageUrl,
                this.caption?.fromMarkdownToHtml(),
                this.linkUrl
            )
        }
    } catch (e: Throwable) {
        // A failure here nulls only this banner, which the caller's mapNotNull then drops, so the
        // rest of the configuration still builds.
        Timber.e(e)
        null
    }
} else
    null

fun StreamPublishSchedule.toHomeScreenConfiguration() = if (this.isValid()) {
    try {
        HomeScreenConfiguration(
            id = this._id.toHexString(),
            schedule = when (this.type) {
                "ONGOING" -> if (this.endDate != null)
                    // An ONGOING record with an end date becomes a bounded item, and without one a
                    // start-only item. An INTERVAL record must have an end date. Any other type,
                    // or an INTERVAL record with no end date, throws; the catch below turns that
                    // into a null configuration.
                    StartEndScheduleItem(
                        startDate.toOffsetDateTime(),
                        endDate!!.toOffsetDateTime(),
                        1
                    )
                else
                    StartScheduleItem(
                        startDate.toOffsetDateTime(),
                        1
                    )
                "INTERVAL" -> StartEndScheduleItem(
                    startDate.toOffsetDateTime(),
                    endDate?.toOffsetDateTime() ?: throw IllegalStateException("No End Date for INTERVAL"),
                    0
                )
                else -> throw IllegalStateException("Unknown Schedule")
            },
            updatedAt = this.updatedAt.toOffsetDateTime(),
            banners = this.banners.mapNotNull { it.toHomeScreenBanner() },
            tiles = this.tiles.mapNotNull { it.toHomeScreenTile() }
        )
    } catch(e: Throwable) {
        // Unlike a bad banner or tile, a schedule error here discards the whole configuration.
        Timber.e(e)
        null
    }
} else
    null

fun HomeScreenTile.toHomeScreenTile() = if (this.isValid()) {
    try {
        // An IMAGE media asset overrides imageUrl. A VIDEO asset sets videoUrl and leaves the
        // image as the plain imageUrl. An unknown tile type falls back to TERTIARY instead of
        // dropping the tile. SecondaryTileSettings exists only when secondaryTileMaxItems is
        // non-null.
        CommonHomeScreenTile(
            id = this._id.toHexString(),
            title = this.title,
            subtitle = this.subtitle,
            strapline = this.strapline,
            cta = this.ctaText,
            imageUrl = this.mediaAsset?.takeIf { it.assetType == "IMAGE" }?.url
                ?: this.imageUrl,
            videoUrl = if (this.mediaAsset?.assetType == "VIDEO") this.mediaAsset!!.url else null,
            tag = this.tag,
            type = CommonHomeScreenTile.Type.values().find { it.name == this.type }
                ?: CommonHomeScreenTile.Type.TERTIARY,
            enabled = this.enabled,
            contentId = this.contentId,
            contentType = this.contentType,
            sortOrder = this.order,
            updatedAt = this.updatedAt.toOffsetDateTime(),
            secondaryTileSettings = this.secondaryTileMaxItems?.let(CommonHomeScreenTile::SecondaryTileSettings)
        )
    } catch (e: Throwable) {
        // The tile becomes null, and the configuration's mapNotNull skips it.
        Timber.e(e)
        null
    }
} else
    null
