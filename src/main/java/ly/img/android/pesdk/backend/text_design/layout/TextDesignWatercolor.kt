/*
 * Configures the masked speech-bubble layout as a watercolor style: rows are always masked and
 * centre-aligned, and every row draws its shape from the same three watercolor row types whatever
 * the words are. Construction, including restoring from a Parcel through CREATOR, is left to the
 * parent class.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.text_design.type.Words

@Suppress("CanBeParameter")
open class TextDesignWatercolor : TextDesignMaskedSpeechBubble {
  constructor() : this(ID, defaultFonts)
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
  constructor(parcel: Parcel) : super(parcel)

  override val isMasked: Boolean get() = true

  override fun alignment(): Paint.Align {
    return Paint.Align.CENTER
  }

  /**
   * The words are ignored, so short and long rows share the same three choices.
   */
  override fun rowTypes(words: Words): List<TextDesignMasked.RowType> = watercolorRowTypes

  companion object {
    @JvmField
    val ID = "imgly_text_design_watercolor"

    /**
     * Wolesbro is listed twice, which doubles its share wherever the font list is cycled.
     */
    private val defaultFonts = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro")

    @JvmField
    val CREATOR: Parcelable.Creator<TextDesignWatercolor> = object : Parcelable.Creator<TextDesignWatercolor> {
      override fun createFromParcel(source: Parcel): TextDesignWatercolor {
        return TextDesignWatercolor(source)
      }

      override fun newArray(size: Int): Array<TextDesignWatercolor?> {
        return arrayOfNulls(size)
      }
    }

    private val watercolorRowTypes = listOf(
        TextDesignMasked.RowType.watercolor1,
        TextDesignMasked.RowType.watercolor2,
        TextDesignMasked.RowType.watercolor3
    )
  }
}
