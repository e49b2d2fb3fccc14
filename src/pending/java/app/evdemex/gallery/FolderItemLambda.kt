/*
 * Holds the arguments of one FolderItem call so that invoking it with a Composer calls FolderItem
 * again with the same folder, file and decoder factory.
 */
package app.evdemex.gallery

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import coil.decode.VideoFrameDecoder
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.MediaFolder
import com.jalrovio.android.module.evdemex.ui.screen.gallery.FolderItem

class FolderItemLambda(
    val folder: MediaFolder,
    val file: MediaFile,
    val factory: VideoFrameDecoder.Factory,
    val changedFlags: Int
) : (Composer?, Int) -> Unit {
    // Runs FolderItem again with the captured arguments when its scope recomposes.
    override fun invoke(composer: Composer?, changed: Int) {
        // The flags passed on are the captured changedFlags with bit 0 set, run through
        // updateChangedFlags. For example, 4 becomes 5 before that call.
        FolderItem(
            folder,
            file,
            factory,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
