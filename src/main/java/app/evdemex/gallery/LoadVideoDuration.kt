/*
 * Caches a video's duration under its URI string and queries VideoUtils only when no entry exists.
 * A null duration stores nothing, so the next call for that file tries again.
 */
package app.evdemex.gallery

import android.content.Context
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.utils.VideoUtils

suspend fun LoadVideoDuration(map: MutableMap<String?, Long?>, mediaFile: MediaFile, context: Context) {
    val alreadyLoaded = map.containsKey(mediaFile.uri.toString())
    if (alreadyLoaded) return

    val duration = VideoUtils.videoDuration(context, mediaFile.uri)
    if (duration != null) {
        map.put(mediaFile.uri.toString(), duration)
    }
}
