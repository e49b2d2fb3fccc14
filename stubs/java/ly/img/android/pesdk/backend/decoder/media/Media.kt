// Stand-ins for the editor SDK's MediaCodec compatibility helpers (served nowhere): buffer access
// and the codec list, passed straight to the platform.
package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.encoder.AudioCodec

class InputBufferCompat(private val codec: MediaCodec) {
    constructor(codec: AudioCodec) : this(codec.getNative())

    operator fun get(index: Int): ByteBuffer? = codec.getInputBuffer(index)
}

class OutputBufferCompat(private val codec: MediaCodec) {
    constructor(codec: AudioCodec) : this(codec.getNative())

    operator fun get(index: Int): ByteBuffer? = codec.getOutputBuffer(index)
}

object MediaCodecListCompat {
    @JvmStatic
    fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    @JvmStatic
    fun get(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)
}
