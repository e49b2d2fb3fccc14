package com.jalrovio.android.app

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.nio.ByteBuffer
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * Stand-in for the device's media retriever, in every run (robolectric.properties): Robolectric's reads nothing from
 * files, only what a test adds for one. Here a video the device's muxer (ShadowDeviceMediaMuxer) wrote also tells its
 * length (its longest track's), its video track's size and its rotation, read from the movie after its samples.
 */
@Implements(MediaMetadataRetriever::class)
class ShadowDeviceMediaMetadataRetriever : ShadowMediaMetadataRetriever() {
    private var movie: JSONObject? = null

    @Implementation
    override fun setDataSource(context: Context, uri: Uri) {
        super.setDataSource(context, uri)
        // Other files (a test's own sources, photos) hold no movie.
        movie = runCatching {
            val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val size = ByteBuffer.wrap(bytes, bytes.size - 4, 4).int
            JSONObject(String(bytes, bytes.size - 4 - size, size))
        }.getOrNull()
    }

    @Implementation
    override fun extractMetadata(keyCode: Int): String? {
        super.extractMetadata(keyCode)?.let { return it }
        val movie = movie ?: return null
        val tracks = movie.getJSONArray("tracks").let { tracks -> (0 until tracks.length()).map(tracks::getJSONObject) }
        val video = tracks.firstOrNull { it.getString("mime").startsWith("video/") }
        return when (keyCode) {
            MediaMetadataRetriever.METADATA_KEY_DURATION -> tracks.maxOfOrNull { it.getLong("lengthUs") / 1000 }?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> video?.getString("width")
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> video?.getString("height")
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> video?.let { movie.getString("rotation") }
            else -> null
        }
    }
}
