/*
 * Holds the mutable font, colors, alignment and line spacing of a text design; textColor defaults
 * to the given tintColor, and DUMMY is one shared placeholder instance.
 */
package ly.img.android.pesdk.backend.text_design.model.config

import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.config.FontAsset

/**
 * This class contains all attributes to configure a text design.
 */
data class TextDesignAttributes(
  var font: FontAsset,
  var tintColor: Int = Color.WHITE,
  var textColor: Int = tintColor,
  var alignment: Paint.Align = Paint.Align.LEFT,
  var lineSpacing: Float = 1f
) {
  companion object {
    @JvmField
    val DUMMY = TextDesignAttributes(FontAsset("", ""))
  }
}
