/*
 * Holds the editor's input source as a Uri in a single settings value that keeps no undo history
 * and is tied to the SOURCE event. Callers set it through the property or the chainable setter.
 * The companion builds the special composition Uri and recreates instances from a Parcel through
 * the Parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class LoadSettings : ImglySettings {

  /**
   * No history is kept, so changing the source is never part of undo or redo. SOURCE is the event
   * tied to this value.
   */
  private val sourceValue = ValueImp<Uri?>(
    startValue = null,
    cls = Uri::class.java,
    revertStrategy = RevertStrategy.PRIMITIVE,
    withHistory = false,
    events = Event.SOURCE)

  @ImglyEvents
  object Event {
    const val SOURCE = "LoadSettings.SOURCE"
    const val STATE_REVERTED = "LoadSettings.STATE_REVERTED"
  }

  var source by sourceValue

  /**
   * Returns this instance so calls can be chained. It is hidden from Java, which uses the property
   * setter instead.
   */
  @JvmSynthetic fun setSource(source: Uri?): LoadSettings = apply { this.source = source }

  constructor() : super()

  constructor(parcel: Parcel) : super(parcel)

  /**
   * Always false, even when a source has been set.
   */
  override fun hasNonDefaults(): Boolean = false

  override fun clone(): Any = super.clone()

  companion object {
    @JvmStatic
    fun compositionSource(width: Int, height: Int, framesPerSecond: Int): Uri {
      return Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$framesPerSecond")
    }

    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<LoadSettings> = object : Parcelable.Creator<LoadSettings> {
      override fun createFromParcel(parcel: Parcel): LoadSettings {
        return LoadSettings(parcel)
      }

      override fun newArray(size: Int): Array<LoadSettings?> {
        return arrayOfNulls(size)
      }
    }
  }
}
