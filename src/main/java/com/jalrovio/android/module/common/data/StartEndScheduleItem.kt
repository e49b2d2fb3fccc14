/*
 * Schedule item spanning a start and an end time, with optional priority.
 */
package com.jalrovio.android.module.common.data

import org.threeten.bp.OffsetDateTime

data class StartEndScheduleItem(val start: OffsetDateTime, val end: OffsetDateTime, override val priority: Int? = null): ScheduleItem
