/*
 * Stores the UI theme id as a single ValueImp-backed Int with a default of 0. The class can be
 * created empty or from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class UiConfigTheme : ImglySettings {
  /**
   * Theme id of the UI assigned to this instance
   */
  var theme: Int by ValueImp(
    0, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>(), null, null, null, null, null
  )

  /**
   * Instances made this way start with theme 0 until a caller assigns another id.
   */
  constructor() : super()

  /**
   * CREATOR calls this form to read an instance back out of a Parcel.
   */
  constructor(parcel: Parcel) : super(parcel)

  /**
   * Delegates to ImglySettings.clone; the theme field gets no extra copying here.
   */
  @Suppress("RedundantOverride")
  override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigTheme?> = object : Parcelable.Creator<UiConfigTheme?> {
      override fun createFromParcel(source: Parcel): UiConfigTheme? {
        return UiConfigTheme(source)
      }

      override fun newArray(size: Int): Array<UiConfigTheme?> {
        return arrayOfNulls(size)
      }
    }
  }
}
