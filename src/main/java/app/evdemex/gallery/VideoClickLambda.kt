package app.evdemex.gallery

import com.jalrovio.android.module.evdemex.data.MediaFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoClickLambda(
    val isAllowed: Boolean,
    val onMediaFileClick: (MediaFile) -> Unit,
    val file: MediaFile,
    val clickedVideos: MutableMap<Int?, Boolean?>,
    val index: Int,
    val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        // When isAllowed is true the file goes straight to the callback; otherwise only the
        // clicked mark is set and later cleared.
        if (isAllowed) {
            onMediaFileClick(file)
        } else {
            // Mark the video as clicked; the mark is cleared again after a delay.
            clickedVideos.put(index, true)
            scope.launch {
                ClearClickedVideoAfterDelay(clickedVideos, index)
            }
        }
    }
}
