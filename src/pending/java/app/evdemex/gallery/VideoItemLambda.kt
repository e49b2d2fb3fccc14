/*
 * Holds every argument of one VideoItem call so that invoking it with a Composer calls VideoItem
 * again unchanged. durations is keyed by URI string and clickedVideos by index, the same key and
 * value types that LoadVideoDuration and VideoClickLambda write into. Here they are held only as
 * read-only Map.
 */
package app.evdemex.gallery

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import coil.decode.VideoFrameDecoder
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.ui.screen.gallery.VideoItem

class VideoItemLambda(
    val file: MediaFile,
    val index: Int,
    val videoDecoderFactory: VideoFrameDecoder.Factory,
    val durations: Map<String?, Long?>,
    val lastPosition: Long,
    val clickedVideos: Map<Int?, Boolean?>,
    val savedDuration: Long?,
    val onMediaFileClick: (MediaFile) -> Unit,
    val changedFlags: Int
) : (Composer?, Int) -> Unit {
    // Runs VideoItem again with the captured arguments when its scope recomposes.
    override fun invoke(composer: Composer?, changed: Int) {
        // Arguments keep VideoItem's parameter order. changedFlags gets bit 0 set, so 2 becomes 3,
        // before updateChangedFlags.
        VideoItem(
            file,
            index,
            videoDecoderFactory,
            durations,
            lastPosition,
            clickedVideos,
            savedDuration,
            onMediaFileClick,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
