/*
 * Holds the arguments of one ImageItem call, including the full files list and the click callback,
 * so that invoking it with a Composer calls ImageItem again unchanged.
 */
package app.evdemex.gallery

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.ui.screen.gallery.ImageItem

class ImageItemLambda(
    val file: MediaFile,
    val index: Int,
    val files: List<MediaFile>,
    val onMediaFileClick: (MediaFile) -> Unit,
    val changedFlags: Int
) : (Composer?, Int) -> Unit {
    // Runs ImageItem again with the captured arguments when its scope recomposes.
    override fun invoke(composer: Composer?, changed: Int) {
        // changedFlags is ORed with 1 first, so 6 becomes 7 and 7 stays 7.
        ImageItem(
            file,
            index,
            files,
            onMediaFileClick,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
