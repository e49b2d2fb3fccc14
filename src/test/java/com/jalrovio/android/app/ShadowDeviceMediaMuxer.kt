package com.jalrovio.android.app

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.DataOutputStream
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's MP4 muxer, in every run (robolectric.properties): Robolectric's writes the samples only.
 * Here the samples are written one after another, then, as an MP4's movie box follows its samples, the movie: each
 * track's type, size and length and the orientation hint, as JSON, its size in the last 4 bytes. A track lasts from its
 * first sample to its last, plus the last one's own length (the gap before it), as the platform's MP4 writer counts
 * it. The device's retriever (ShadowDeviceMediaMetadataRetriever) reads the movie.
 */
@Implements(MediaMuxer::class)
class ShadowDeviceMediaMuxer {
    private class Track(val format: MediaFormat) {
        var first = -1L
        var previous = -1L
        var last = -1L
    }

    private lateinit var output: DataOutputStream
    private val tracks = ArrayList<Track>()
    private var rotation = 0

    @Implementation
    protected fun __constructor__(path: String, format: Int) {
        output = DataOutputStream(FileOutputStream(path))
    }

    @Implementation
    protected fun __constructor__(fd: FileDescriptor, format: Int) {
        output = DataOutputStream(FileOutputStream(fd))
    }

    @Implementation
    protected fun setOrientationHint(degrees: Int) {
        rotation = degrees
    }

    @Implementation
    protected fun addTrack(format: MediaFormat): Int {
        tracks += Track(format)
        return tracks.lastIndex
    }

    @Implementation
    protected fun start() {}

    @Implementation
    protected fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        output.write(ByteArray(bufferInfo.size).also { byteBuf.duplicate().apply { position(bufferInfo.offset) }.get(it) })
        tracks[trackIndex].apply {
            if (first < 0) first = bufferInfo.presentationTimeUs
            previous = last
            last = bufferInfo.presentationTimeUs
        }
    }

    @Implementation
    protected fun stop() {
        val movie = JSONObject().put("rotation", rotation).put("tracks", JSONArray(tracks.map { track: Track ->
            val length = if (track.previous < 0) 0 else track.last - track.first + track.last - track.previous
            JSONObject().put("mime", track.format.getString(MediaFormat.KEY_MIME)).put("lengthUs", length)
                .put("width", track.format.getInteger(MediaFormat.KEY_WIDTH, 0))
                .put("height", track.format.getInteger(MediaFormat.KEY_HEIGHT, 0))
        }))
        val bytes = movie.toString().toByteArray()
        output.write(bytes)
        output.writeInt(bytes.size)
        output.close()
    }

    @Implementation
    protected fun release() = output.close()
}
