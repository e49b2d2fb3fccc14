/*
 * Binds one file to a click callback as a no-argument function that passes that file to the
 * callback.
 */
package app.evdemex.gallery

import com.jalrovio.android.module.evdemex.data.MediaFile

class MediaFileClickLambda(
    val onMediaFileClick: (MediaFile) -> Unit,
    val file: MediaFile
) : () -> Unit {

    override fun invoke() {
        onMediaFileClick(file)
    }
}
