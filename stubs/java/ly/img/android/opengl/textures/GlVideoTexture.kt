// Stand-in for the editor SDK's video texture (served nowhere): the GL engine renders nothing; a source's frames are known by its format info (size, rotation, duration), none is decoded.
package ly.img.android.opengl.textures

import ly.img.android.pesdk.backend.decoder.VideoSource

open class GlVideoTexture : GlTexture() {
    private var formatInfo: VideoSource.FormatInfo? = null
    private var hasSource = false

    var videoIsLoaded = false
        private set
    val videoUnsupported: Boolean get() = hasSource && formatInfo == null
    val rotation: Int get() = formatInfo?.rotation ?: 0
    val cropTop = 0
    val cropLeft = 0
    val cropRight = 0
    val cropBottom = 0

    fun setSource(source: VideoSource) {
        hasSource = true
        formatInfo = source.fetchFormatInfo()
        videoIsLoaded = formatInfo != null
        width = formatInfo?.size?.width ?: 0
        height = formatInfo?.size?.height ?: 0
    }

    fun requestNextFrame(timeInNano: Long, force: Boolean) {}

    /** Whether the source has a frame at [timeInNano]. */
    fun waitForNextFame(timeInNano: Long): Boolean = timeInNano < (formatInfo?.durationInNano ?: 0L)

    fun decoderRelease() {}
}
