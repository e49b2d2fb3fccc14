/*
 * Schedule entries expose an optional priority, which is null when unset.
 */
package com.jalrovio.android.module.common.data

interface ScheduleItem {
    val priority: Int?
}
