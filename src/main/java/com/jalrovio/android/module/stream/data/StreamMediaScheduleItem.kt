/*
 * Places media content in a start-end time slot, with its reactions.
 */
package com.jalrovio.android.module.stream.data

data class StreamMediaScheduleItem(
    val id: String,
    val startTime: Long,
    val endTime: Long,
    val content: StreamMediaContent,
    val reactions: List<StreamMediaContentReaction> = emptyList()
)
