/*
 * Holds one home screen setup as a plain value: its id, schedule, last update time and the ordered
 * banners and tiles it shows.
 */
package com.jalrovio.android.app.data

import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.common.data.ScheduleItem
import org.threeten.bp.OffsetDateTime

data class HomeScreenConfiguration(
        val id: String,
        val schedule: ScheduleItem,
        val updatedAt: OffsetDateTime,
        val banners: List<HomeScreenBanner>,
        val tiles: List<HomeScreenTile>,
)
