package player

import android.media.MediaFormat
import android.os.Handler
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.video.VideoFrameMetadataListener

/**
 * Loops a clip: once a frame at or past [frameTime] (ms) is about to be rendered, playback seeks
 * back to [position] (ms). Frames arrive on the playback thread, so the seek is posted to the
 * player's own looper.
 */
internal class FrameMetadataListener(
    private val frameTime: Long,
    private val player: ExoPlayer,
    private val position: Long
) : VideoFrameMetadataListener {

    override fun onVideoFrameAboutToBeRendered(
        presentationTimeUs: Long,
        releaseTimeNs: Long,
        format: Format,
        mediaFormat: MediaFormat?
    ) {
        if (presentationTimeUs >= frameTime * 1000) {
            Handler(player.applicationLooper).post { player.seekTo(position) }
        }
    }
}
