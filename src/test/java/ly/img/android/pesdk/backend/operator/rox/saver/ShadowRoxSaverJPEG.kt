package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import java.io.OutputStream
import java.nio.ByteBuffer
import kotlin.math.ceil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the JPEG saver's native chunk encoder (the editor SDK's native library, which no JVM has), in every
 * run (robolectric.properties; Robolectric makes the library's load a no-op): each chunk's YCbCr pixels are read from
 * the bound frame buffer, where the chunk is drawn transposed, into the image, and at the end the whole image is
 * written as one JPEG by the platform's encoder. The GL stand-ins draw nothing, so the pixels are blank.
 */
@Implements(RoxSaverJPEG::class)
class ShadowRoxSaverJPEG {
    private lateinit var image: Bitmap
    private var chunkWidth = 0
    private var chunkHeight = 0
    private var quality = 0
    private var chunk = 0

    @Implementation
    protected fun writeHeader(outputStream: OutputStream, buffer: ByteArray, imageWidth: Int, imageHeight: Int, chunkWidth: Int, chunkHeight: Int, jpegQuality: Int) {
        image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        this.chunkWidth = chunkWidth
        this.chunkHeight = chunkHeight
        quality = jpegQuality
    }

    @Implementation
    protected fun readChunkInSwappedOrder(outputStream: OutputStream, buffer: ByteArray) {
        val pixels = ByteBuffer.allocateDirect(chunkWidth * chunkHeight * 4)
        GLES20.glReadPixels(0, 0, chunkHeight, chunkWidth, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        // Chunks come row by row, as the saver draws them.
        val columns = ceil(image.width / chunkWidth.toFloat()).toInt()
        val left = chunk % columns * chunkWidth
        val top = chunk / columns * chunkHeight
        val width = minOf(chunkWidth, image.width - left)
        val height = minOf(chunkHeight, image.height - top)
        val colors = IntArray(width * height) { index ->
            val at = ((index % width) * chunkHeight + index / width) * 4
            fun channel(offset: Int) = (pixels.get(at + offset).toInt() and 0xFF).toDouble()
            val (y, cb, cr) = Triple(channel(0), channel(1) - 128, channel(2) - 128)
            fun clamp(value: Double) = value.toInt().coerceIn(0, 255)
            Color.rgb(clamp(y + 1.402 * cr), clamp(y - 0.344136 * cb - 0.714136 * cr), clamp(y + 1.772 * cb))
        }
        image.setPixels(colors, 0, width, left, top, width, height)
        chunk++
    }

    @Implementation
    protected fun writeEOF(outputStream: OutputStream, buffer: ByteArray) {
        image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
    }
}
