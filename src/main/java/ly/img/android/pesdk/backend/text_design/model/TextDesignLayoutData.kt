/*
 * Holds the laid-out rows of a text design together with its insets, line spacing and optional
 * background, and derives the block's total size from them. Insets and spacing are stored as
 * fractions of the width, so the size getter scales them by the width on every read.
 */
package ly.img.android.pesdk.backend.text_design.model

import android.graphics.RectF

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

class TextDesignLayoutData(
  val text: String,
  val lines: ArrayList<Words>,
  val relativeInsets: MultiRect,
  var relativeLineSpacing: Float,
  val rows: List<TextDesignRow>,
  var background: TextDesignBackground?,
  private val width: Float,
) {
  val size: SizeValue
    get() {
      val lineDy = rows.size - 1
      val contentHeight = rows.fold(0f) { acc, textDesignRow -> acc + textDesignRow.size.height }
      // One gap sits between each pair of rows: with 3 rows, spacing 0.1 and width 500, the gaps
      // add 2 × 0.1 × 500 = 100.
      val lineSpacing = lineDy * relativeLineSpacing * width

      val absoluteInsets = RectF(
        relativeInsets.left * width,
        relativeInsets.top * width,
        relativeInsets.right * width,
        relativeInsets.bottom * width
      )

      return SizeValue(
        width,
        absoluteInsets.top + absoluteInsets.bottom + (lineSpacing + contentHeight)
      )
    }

}
