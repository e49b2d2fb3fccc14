/*
 * Adds photo export options on top of SaveSettings: an EXIF mode and a JPEG quality, both kept
 * with history and never reverted. Only the quality value is tied to an event. setExportFormat
 * maps an ImageExportFormat onto the base class's exportFormat. The companion's CREATOR rebuilds
 * instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * JvmOverloads gives Java both a no-argument constructor and a Parcel constructor. The no-argument
 * one passes null on to SaveSettings.
 */
open class PhotoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null): SaveSettings(parcel) {

  /**
   * Starts as a fresh ExifModeCopyAll for each instance. No event is tied to this value.
   */
  private val exifModeValue = ValueImp<ExifMode>(
    startValue = ExifModeCopyAll(),
    cls = ExifMode::class.java,
    revertStrategy = RevertStrategy.NONE,
    withHistory = true)

  /**
   * The boxed Integer class is used because the generic value holds an object type, not a
   * primitive int.
   */
  private val jpegQualityValue = ValueImp<Int>(
    startValue = 80,
    cls = Int::class.javaObjectType,
    revertStrategy = RevertStrategy.NONE,
    withHistory = true,
    events = Event.JPEG_QUALITY)

  @ImglyEvents
  object Event {
    const val EXPORT_START = "EditorSaveState.EXPORT_START"
    const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"
    const val JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY"
    const val OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI"
  }

  /**
   * The [ExifMode] that specifies the exif data of the output image.
   *
   * By default [ExifModeCopyAll] is set.
   *
   * @see [ExifMode]
   */
  var exifMode by exifModeValue

  /**
   * JPEG compression quality.
   *
   * By default `80` is set.
   */
  var jpegQuality by jpegQualityValue

  /**
   * Returns this for chaining and is hidden from Java.
   */
  @JvmSynthetic fun setJpegQuality(jpegQuality: Int): PhotoEditorSaveSettings = apply { this.jpegQuality = jpegQuality }

  /** Sets the export format of the given [ImageExportFormat]. */
  fun setExportFormat(imageExportFormat: ImageExportFormat) {
    // Only the enum's exportFormat field is stored, not the enum itself.
    exportFormat = imageExportFormat.exportFormat
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> =
      object : Parcelable.Creator<PhotoEditorSaveSettings> {
        override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings {
          // Uses the Parcel constructor.
          return PhotoEditorSaveSettings(source)
        }

        override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> {
          return arrayOfNulls(size)
        }

      }
  }
}
