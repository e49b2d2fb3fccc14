/*
 * Acts as a callback that takes an optional artwork bitmap, builds the stream player notification
 * from the playing flag, the schedule item's content and the session, and puts the service in the
 * foreground with it.
 */
package com.jalrovio.android.module.stream.mediaplayer.service

import android.graphics.Bitmap
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem

class ForegroundNotificationAction(
    private val playing: Boolean,
    private val callback: LiveStreamSessionCallback,
    private val item: StreamMediaScheduleItem?
) :
    (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null item or bitmap is passed on as null, and createNotification then falls back to
        // default strings and a placeholder image.
        val mediaSession = callback.serviceCallback.mediaSession
        val context = callback.context
        val info = item?.content
        val notification =
            NotificationUtil.createNotification(
                playing,
                mediaSession,
                context,
                info,
                bitmap
            )
        // Foreground notification id
        callback.serviceCallback.startForeground(1001, notification)
    }
}
