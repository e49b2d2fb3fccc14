/*
 * Runs ML Kit selfie segmentation on a bitmap, an InputImage or a GL texture and returns the
 * result as an ALPHA_8 mask bitmap. An atomic busy flag lets only one request run at a time. Each
 * lazyProcess method claims the flag, builds its input, and passes it to processImage, which
 * either attaches listeners or blocks on the task. maskHandler converts the confidences to bytes,
 * can measure the largest fully opaque region with MaskAreaSearch, fills a reused bitmap and calls
 * onSegmentationDone. errorHandler calls onSegmentationError, and both handlers clear busy.
 */
package ly.img.android.pesdk.backend.ai

import android.graphics.Bitmap
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.GlRawTextureData
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.setField
import kotlin.math.roundToInt

class SegmentationHelper(
  /**
   * Whether the mask is checked for an opaque area that is large enough.
   */
  private val detectUsefulness: Boolean = true, mode: Mode = Mode.SINGLE_IMAGE,
) {
  /**
   * The raw size mask comes at the model's output resolution, which can differ from the input's,
   * so the handlers size their buffers from the mask.
   */
  private val segmenter: Segmenter =
    Segmentation.getClient(
      SelfieSegmenterOptions.Builder()
        .setDetectorMode(mode.raw)
        .enableRawSizeMask()
        .build()
    )

  private var textureBufferAllocation: GlRawTextureData? = null

  private var maskBuffer: ByteBuffer? = null
  private var outputBitmap: Bitmap? = null
  private val maskAreaSearch = MaskAreaSearch()

  private var bitmapAllocation: Bitmap? = null
  /**
   * Recycles only the bitmap that texture input is loaded into; the mask buffer and output bitmap
   * are kept.
   */
  fun release() {
    bitmapAllocation?.recycle()
    bitmapAllocation = null
  }

  private val errorHandler: (Throwable) -> Unit = {
    busy.set(false)
    onSegmentationError(it)
  }

  /**
   * busy is cleared only after onSegmentationDone returns, so requests made inside that callback
   * are rejected while it still reads the output bitmap.
   */
  private val maskHandler: (SegmentationMask) -> Unit = { mask ->
    var maskBuffer = maskBuffer
    if ((maskBuffer == null) || (maskBuffer.capacity() != mask.height * mask.width)) {
      maskBuffer = ByteBuffer.allocate(mask.height * mask.width).setField(this::maskBuffer)
    }

    maskBuffer.position(0)
    val maskBufferTmp = mask.buffer
    maskBufferTmp.position(0)
    while (maskBufferTmp.hasRemaining()) {
      val backgroundConfidence = maskBufferTmp.float
      // A confidence of 1.0 gives 255, which toByte stores as -1. Connector.process tests for
      // exactly -1, so only pixels that round to 255 count as opaque.
      val scaled = (backgroundConfidence * 255.0f).roundToInt() butMax 255
      maskBuffer.put(scaled.toByte())
    }

    val minArea = (RoxBackgroundRemoveOperation.minOpaqueDiameter * RoxBackgroundRemoveOperation.minOpaqueDiameter
      * (256) * (256)).roundToInt()

    val containsUsefulContent = if (detectUsefulness) {
      val contentSize = maskAreaSearch.run {
        width = mask.width
        height = mask.height
        byteArray = maskBuffer.array()

        // Every flag is reset first, because a processed connector returns its stored count
        // instead of searching again.
        connectors.forEach { it.reset() }
        connectors.forEach { it.process() }
        // contentSize is the largest count that any connector reached.
        connectors.maxOf { it.connections }
      }
      minArea <= contentSize
    } else {
      true
    }

    val bitmap = outputBitmap.takeIf { it?.width == mask.width && it.height == mask.height }
      ?: Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ALPHA_8).setField(this::outputBitmap)

    bitmap.copyPixelsFromBuffer(maskBuffer.position(0))

    onSegmentationDone(bitmap, containsUsefulContent)
    busy.set(false)
  }


  enum class Mode(internal val raw: Int) {
    SINGLE_IMAGE(SelfieSegmenterOptions.SINGLE_IMAGE_MODE),
    STREAM(SelfieSegmenterOptions.STREAM_MODE);
  }

  private val busy = AtomicBoolean(false)

  var onSegmentationDone: (mask: Bitmap, containsUsefulContent: Boolean) -> Unit = { _, _ -> }

  var onSegmentationError: (Throwable) -> Unit = {
    it.printStackTrace()
  }

  /**
   * In asynchronous mode this returns at once and the listeners run on the task's default
   * executor. Otherwise Tasks.await blocks the caller, and any failure goes to errorHandler,
   * including the exception thrown when it runs on the main thread.
   */
  private fun processImage(image: InputImage, asynchron: Boolean) {
    val task = segmenter.process(image)

    if (asynchron) {
      task.addOnSuccessListener(maskHandler)
        .addOnFailureListener(errorHandler)
    } else {
      try {
        val mask = Tasks.await(task)
        maskHandler(mask)
      } catch (e: Exception) {
        errorHandler(e)
      }
    }
  }

  /**
   * Process mask of a given [Bitmap].
   *
   * Returns true on acceptance,
   * else false when already busy.
   */
  fun lazyProcessFromBitmap(asynchron: Boolean, input: () -> Bitmap): Boolean {
    // input is called only after the flag is claimed, so a rejected call never builds its image.
    if (busy.compareAndSet(false, true)) {
      val imageInput = InputImage.fromBitmap(input(), 0)
      processImage(imageInput, asynchron)
      return true
    }
    return false
  }

  /**
   * Process mask of a given [InputImage].
   *
   * Returns true on acceptance,
   * else false when already busy.
   */
  fun lazyProcessFromInputImage(asynchron: Boolean, input: () -> InputImage): Boolean {
    if (busy.compareAndSet(false, true)) {
      processImage(input(), asynchron)
      return true
    }
    return false
  }


  /**
   * Process mask of a given GL [GlFrameBufferTexture].
   *
   * Returns true on acceptance,
   * else false when already busy or no texture data is available.
   */
  fun lazyProcessFromTexture(asynchron: Boolean, input: () -> GlFrameBufferTexture?): Boolean {
    if (busy.compareAndSet(false, true)) {
      // The previous raw data and bitmap are passed in and the results are stored back through
      // setField, so repeated frames reuse their allocations.
      val data = input()
        ?.copyToRawTextureData(textureBufferAllocation)
        .setField(this::textureBufferAllocation)

      if (data == null) {
        // busy must be released here, since no handler will run to clear it.
        busy.set(false)
        return false
      }

      val item = data.loadIntoBitmap(bitmapAllocation)
        .setField(this::bitmapAllocation)
        .let { InputImage.fromBitmap(it, 0) }

      processImage(item, asynchron)
      return true
    }
    return false
  }

  /**
   * Searches a mask for connected pixels equal to -1, using a fixed 256 by 256 grid of Connector
   * objects indexed y*256+x. Pixels themselves are read from byteArray with a row stride of width.
   */
  class MaskAreaSearch {
    lateinit var byteArray: ByteArray

    var width = 0
    var height = 0

    inner class Connector(val x: Int, val y: Int) {
      var processed = false
      var connections = 0

      fun reset() {
        processed = false
        connections = 0
      }

      /**
       * Counts this opaque pixel together with the opaque pixels
       * reachable to the right and below it.
       */
      fun process(): Int {
        // A connector is searched once per reset; any later visit returns its stored count.
        if (!processed) {
          processed = true

          if (byteArray[width * y + x].toInt() == -1) {
            connections = 1

            // Neighbours are looked up with a stride of 256; positions past width or height give
            // null and add nothing.
            val right = if (x + 1 < width && y < height) connectors[y * 256 + x + 1] else null
            connections += right?.process() ?: 0

            val below = if (x < width && y + 1 < height) connectors[(y + 1) * 256 + x] else null
            connections += below?.process() ?: 0
          } else {
            connections = 0
          }
        }
        return connections
      }
    }

    /**
     * Allocated once per search object: 65,536 connectors with x = index % 256 and y = index /
     * 256, so index 300 is (44, 1).
     */
    val connectors = Array(256 * 256) { Connector(it % 256, it / 256) }
  }
}
