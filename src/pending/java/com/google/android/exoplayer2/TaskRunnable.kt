/*
 * Carries a task code and three untyped arguments, and run casts the arguments according to the
 * code. Code 0 builds the media period list and sends it, with the reading period id, to the
 * analytics collector. Every other code builds a fatal hang incident from a details snapshot and
 * the current time. When an incident is created, it is cached and then passed to the handler. If
 * an argument does not match the chosen task, the cast throws ClassCastException.
 */
package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.MediaSource
import com.google.common.collect.ImmutableList
import com.instabug.commons.models.IncidentMetadata
import com.instabug.commons.threading.DetailsSnapshot
import com.instabug.fatalhangs.FatalHangsHandler
import com.instabug.fatalhangs.di.FatalHangsContainer
import com.instabug.fatalhangs.model.FatalHangsIncidentFactory
import com.instabug.library.Instabug

/**
 * Runs one of several tasks, chosen by [taskType], on the given arguments.
 */
class TaskRunnable(
    @JvmField val taskType: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val queueHolder = first as MediaPeriodQueueHolder
                @Suppress("UNCHECKED_CAST")
                val builder = second as ImmutableList.Builder<MediaSource.MediaPeriodId>
                val readingPeriodId = third as MediaSource.MediaPeriodId
                // The builder is built only here, so the list holds whatever was added before run
                // is called.
                queueHolder.analyticsCollector.updateMediaPeriodQueueInfo(builder.build(), readingPeriodId)
            }
            else -> {
                val handler = first as FatalHangsHandler
                val detailsSnapshot = second as DetailsSnapshot
                val container = third as FatalHangsContainer
                val fatalHang = FatalHangsIncidentFactory.create(
                    Instabug.getApplicationContext(),
                    FatalHangsContainer.timeProvider().currentTime(),
                    detailsSnapshot.detailsJson,
                    detailsSnapshot.threadsDetails.toString(),
                    IncidentMetadata.Factory.create()
                )
                // A null incident skips both the cache insert and the handler call.
                if (fatalHang != null) {
                    // The incident is cached before the handler is notified.
                    container.calmeTraCache().insert(fatalHang, 1)
                    handler.onFatalHang(fatalHang)
                }
            }
        }
    }
}
