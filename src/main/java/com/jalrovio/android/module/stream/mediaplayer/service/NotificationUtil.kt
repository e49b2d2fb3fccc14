/*
 * Builds the media-style notification for the stream player. createNotification resolves the
 * title, subtitle and artwork, falling back to string and drawable resources. It publishes the
 * title and subtitle as session metadata, then reads the controller's metadata back to fill the
 * notification fields. Swiping the notification away and its cancel button both send a stop
 * media-button intent. The session token is attached through setInternalMediaSession, and a single
 * action switches between a stop button and a play button depending on the playing flag.
 */
package com.jalrovio.android.module.stream.mediaplayer.service

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.media.session.MediaButtonReceiver
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.stream.data.StreamMediaContent

object NotificationUtil {
    /**
     * Builds the media notification for the stream player.
     *
     * @return The built notification
     */
    fun createNotification(
        playing: Boolean,
        mediaSession: MediaSessionCompat,
        context: Context,
        info: StreamMediaContent?,
        bitmap: Bitmap?
    ): Notification {
        val controller = mediaSession.controller
        // Shorthand that resolves a string resource id, used only for the fallback title and
        // subtitle when info or its fields are null.
        val default: (Int) -> String = {
            context.getString(it)
        }
        val title = info?.title ?: default(R.string.stream_player_default_title)
        val subtitle = info?.subtitle ?: default(R.string.stream_tile_default_subtitle)
        // The caller's bitmap comes first; otherwise the placeholder drawable is converted, and
        // image stays null if that drawable cannot be loaded.
        val image = bitmap ?: ContextCompat.getDrawable(context, R.drawable.stream_image_placeholder)?.toBitmap()
        // Only the artist (the subtitle) and the title are set, and setMetadata replaces the
        // session's whole metadata, so any artwork or description set before is dropped.
        var runningMetadataBuilder = MediaMetadataCompat.Builder()
        runningMetadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
        runningMetadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        mediaSession.setMetadata(runningMetadataBuilder.build())
        // Read after setMetadata, so the notification fields come from the values set here.
        val metadata = controller.metadata
        var builder = NotificationCompat.Builder(
            context,
            context.getString(R.string.stream_channel_notification_id)
        )

        builder.setContentIntent(controller.sessionActivity)

        builder.setSmallIcon(CommonR.drawable.ic_tsx_logo)

        // Each field prefers the session's metadata description and falls back to the locally
        // resolved value when that part is null.
        builder.setContentTitle(metadata?.description?.title ?: title)
        builder.setContentText(metadata?.description?.subtitle ?: subtitle)
        // Falls back to info?.description when the metadata gives no description, and is null when
        // info is also null.
        builder.setSubText(metadata?.description?.description ?: info?.description)
        // No bitmap key is put into the metadata above, so the large icon normally falls back to
        // image.
        builder.setLargeIcon(metadata?.description?.iconBitmap ?: image)

        // Send a stop command when the notification is swiped away
        builder.setDeleteIntent(
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                context,
                PlaybackStateCompat.ACTION_STOP
            )
        )

        // Make the transport controls visible on the lockscreen
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Take advantage of MediaStyle features
        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0)

            // Add a cancel button
            mediaStyle.setCancelButtonIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            .setShowCancelButton(true)

        // Attach notification to media session
        setInternalMediaSession(mediaStyle, mediaSession)
        // The session token was attached just before, so the style carries the session link when
        // the notification is built.
        builder.setStyle(mediaStyle)

        // Add buttons
        builder.addAction(
            if (playing) {
                // While playing, the action shows the stop icon and label but sends ACTION_PAUSE.
                // It is action index 0, which setShowActionsInCompactView(0) shows in the
                // collapsed view.
                NotificationCompat.Action(
                    CommonR.drawable.ic_stop,
                    context.getString(R.string.stream_stop),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_PAUSE
                    )
                )
            } else {
                // When not playing, the same slot sends ACTION_PLAY instead, so the button always
                // offers the opposite of the current state.
                NotificationCompat.Action(
                    CommonR.drawable.ic_play_arrow,
                    context.getString(R.string.stream_play),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_PLAY
                    )
                )
            }
        )

        return builder.build()
    }

    /**
     * Attaches the session token to the style. It is kept in its own function, visible to tests,
     * and createNotification calls it once before the style is set on the builder.
     */
    @VisibleForTesting
    fun setInternalMediaSession(
        mediaStyle: androidx.media.app.NotificationCompat.MediaStyle,
        mediaSession: MediaSessionCompat
    ) {
        mediaStyle.setMediaSession(mediaSession.sessionToken)
    }
}
