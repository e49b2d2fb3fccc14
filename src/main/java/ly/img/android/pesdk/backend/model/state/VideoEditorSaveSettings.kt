package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat

/**
 * Save settings for video exports.
 */
open class VideoEditorSaveSettings @JvmOverloads constructor(
  parcel: Parcel? = null
) : SaveSettings(parcel) {

  /**
   * Sets the target export-format a video
   * @see VideoExportFormat
   * @param exportFormat The format which should be used for exporting the video
   */
  fun setVideoExportFormat(exportFormat: VideoExportFormat) {
    // Only the format's exportFormat value is stored, in the inherited exportFormat property.
    this.exportFormat = exportFormat.exportFormat
  }

  /**
   * Targeted bitrate in bits per second.
   */
  var bitRate by ValueImp(TAKE_SOURCE_BIT_RATE, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)

  @JvmSynthetic fun setBitRate(bitRate: Int): VideoEditorSaveSettings = apply { this.bitRate = bitRate }

  /**
   * Bits per pixel of the exported video, or null if not set.
   */
  var bitsPerPixel by ValueImp<Float?>(null, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * The [ImageSize] size of the exported video.
   */
  var exportSize by ValueImp(TAKE_SOURCE_SIZE, ImageSize::class.java, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Interval in seconds between I-frames.
   */
  var iFrameIntervalInSeconds by ValueImp(DEFAULT_I_FRAME_INTERVAL, Int::class.javaObjectType, RevertStrategy.NONE,
      true, arrayOf(), null, null, null, null, null)

  /**
   * Whether a fast trim is allowed on export.
   */
  var allowFastTrim by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)

  /**
   * Whether orientation matrix metadata is allowed on export.
   */
  var allowOrientationMatrixMetadata by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true,
      arrayOf(), null, null, null, null, null)

  /**
   * Targeted frame rate.
   */
  var exportFrameRate by ValueImp(TAKE_SOURCE_FPS, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(),
      null, null, null, null, null)
  override fun clone(): Any {
    return super.clone()
  }

  /**
   * The TAKE_SOURCE values are the defaults of the properties above. Per their docs, they stand
   * for keeping the source's bit rate, size and frame rate.
   */
  companion object {
    /**
     * Default value for bit rate (TAKE_SOURCE).
     */
    const val TAKE_SOURCE_BIT_RATE = -1
    /**
     * Default value for export size (TAKE_SOURCE).
     */
    @JvmField
    val TAKE_SOURCE_SIZE = ImageSize.ZERO
    /**
     * Default value for the export frame rate (TAKE_SOURCE).
     */
    const val TAKE_SOURCE_FPS = -1
    /**
     * Default value for i-Frame interval.
     */
    const val DEFAULT_I_FRAME_INTERVAL = 2


    @JvmField
    val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> = object : Parcelable.Creator<VideoEditorSaveSettings> {
      // Restores the settings through the parcel constructor.
      override fun createFromParcel(source: Parcel) = VideoEditorSaveSettings(source)
      override fun newArray(size: Int) = arrayOfNulls<VideoEditorSaveSettings>(size)
    }
  }
}
