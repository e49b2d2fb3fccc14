/*
 * Schedule item with only a start time and optional priority.
 */
package com.jalrovio.android.module.common.data

import org.threeten.bp.OffsetDateTime

data class StartScheduleItem(val start: OffsetDateTime, override val priority: Int? = null) : ScheduleItem
