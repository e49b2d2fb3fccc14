// Stand-ins for the editor SDK's GL textures (served nowhere); they hold a size and no pixels.
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.backend.model.chunk.MultiRect

open class GlTexture : GlObject() {
    var width = 0
        protected set
    var height = 0
        protected set

    fun setBehave(filter: Int) {}

    companion object {
        @JvmStatic
        val maxTextureSize: Int = 4096

        @JvmStatic
        val maxFrameBufferSize: Int = 4096
    }
}

open class GlFrameBufferTexture() : GlTexture() {
    constructor(width: Int, height: Int) : this() {
        changeSize(width, height)
    }

    /** Pixels read out of the texture. */
    class RawData(val data: IntArray)

    val frameBufferId: Int = 0
    val textureWidth: Int get() = width
    val textureHeight: Int get() = height
    val glViewport = ly.img.android.opengl.canvas.GlViewport()

    fun copyFrom(source: GlTexture, width: Int, height: Int) = changeSize(width, height)

    fun copyToRaw(): RawData = RawData(IntArray(width.coerceAtLeast(1) * height.coerceAtLeast(1)))

    fun changeSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun copyChunkOf(source: GlTexture, chunk: MultiRect, vararg args: Any?) {}

    fun startRecord(clear: Boolean, clearColor: Int) {}
    fun stopRecord() {}

    /** An empty bitmap of the texture's size; no GL pixels exist here. */
    @JvmOverloads
    fun copyToBitmap(x: Int = 0, y: Int = 0, w: Int = width, h: Int = height): Bitmap =
        Bitmap.createBitmap(w.coerceAtLeast(1), h.coerceAtLeast(1), Bitmap.Config.ARGB_8888)

    companion object {
        @JvmStatic
        fun tempFrameBufferTexture(width: Int, height: Int) = GlFrameBufferTexture(width, height)
    }
}

/** The source image as tiles; no pixels are decoded here: a load fills the target when a source is set. */
class GlSourceTileTexture : GlTexture() {
    private var source: ly.img.android.pesdk.backend.decoder.ImageSource? = null
    private var onUpdate: (() -> Unit)? = null

    fun setOnUpdate(onUpdate: () -> Unit) {
        this.onUpdate = onUpdate
    }

    fun hasSource() = source != null

    fun setSource(source: ly.img.android.pesdk.backend.decoder.ImageSource, isExport: Boolean) {
        this.source = source
        onUpdate?.invoke()
    }

    fun loadBufferedTexture(region: MultiRect, target: GlFrameBufferTexture, isExport: Boolean): Boolean = hasSource()
}

class GlCanvasTexture(width: Int, height: Int) : GlTexture() {
    init {
        this.width = width
        this.height = height
    }
}
