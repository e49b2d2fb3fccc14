/*
 * Splits the words into three lines and lays them out as two lines stacked in one column beside a
 * single third line. Each line is measured at RENDER_FONT_SIZE, and the stacked pair is fitted to
 * a common height. The column and the third line are then fitted into the row width less a column
 * gap, and the pair is rescaled to the width it got. The frames set size.height and become the
 * elements the base row renders.
 */
package ly.img.android.pesdk.backend.text_design.model.row.block

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.TextDesignUtils
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

class TextDesignRowTriple(
  words: Words,
  width: Float,
  attributes: TextDesignAttributes,
  var orientation: Orientation = Orientation.left
) : TextDesignRow(words, width, attributes) {

  override fun calculateLayoutElements(): List<TextDesignElement> {
    // An empty result makes the base elements getter recompute on every access.
    if (words.size <= 0) {
      return ArrayList(0)
    }

    // Indexed 0..2 below, so this must yield at least three strings.
    val list = words.joined(NUMBER_OF_ROWS)
    val lines = when (orientation) {
      Orientation.left -> Array(NUMBER_OF_ROWS) { i -> list[i] }

      // The first joined line goes into the single column, which right orientation places at x =
      // 0.
      Orientation.right -> arrayOf(list[1], list[2], list[0])
    }
    val font = DrawableFont(attributes.font)

    val measures: Array<MultiRect> = Array(lines.size) { index ->
      font.boundsOf(lines[index], RENDER_FONT_SIZE)
    }

    // First and second line stacked in one column
    val possibilityA = TextDesignUtils.fitTwoInHeight(
      RENDER_FONT_SIZE - RENDER_FONT_SIZE * RELATIVE_OFFSET_BETWEEN_ROWS,
      measures[0].width, measures[0].height,
      measures[1].width, measures[1].height
    )
    // The stacked column and the third line side by side
    val possibilityB = TextDesignUtils.fitTwoInWidth(
      size.width - (size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS),
      possibilityA[0], RENDER_FONT_SIZE,
      measures[2].width, measures[2].height
    )
    // Scale the stacked column to the width it got in the row
    val scale = possibilityB[0] / possibilityA[0]
    // For example, A[0] = 800 and B[0] = 400 give scale 0.5, halving all four values so the
    // stacked lines keep their proportions.
    for (i in possibilityA.indices) {
      possibilityA[i] *= scale
    }

    val posOne: Float
    val posTwo: Float

    when (orientation) {
      Orientation.left -> {
        posOne = 0f
        // For example, width 1000 and B[0] = 600 put the single column at 600 + 20 = 620.
        posTwo = posOne + possibilityB[0] + size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS
      }

      Orientation.right -> {
        posTwo = 0f
        posOne = posTwo + possibilityB[2] + size.width * RELATIVE_OFFSET_BETWEEN_COLUMNS
      }
    }

    val frames = arrayOf(
      MultiRect.obtain().apply {
        left = posOne
        top = 0F
        right = left + possibilityA[0]
        bottom = top + possibilityA[1]
      },
      MultiRect.obtain().apply {
        left = posOne
        // The gap is 5% of the row height B[1].
        top = possibilityA[1] + possibilityB[1] * RELATIVE_OFFSET_BETWEEN_ROWS
        right = left + possibilityA[2]
        bottom = top + possibilityA[3]
      },
      MultiRect.obtain().apply {
        left = posTwo
        top = 0F
        right = left + possibilityB[2]
        bottom = top + possibilityB[3]
      }
    )
    // For example, B[1] = 100 gives a height of 105.
    size.height = possibilityB[1] + possibilityB[1] * RELATIVE_OFFSET_BETWEEN_ROWS


    val layoutElements = ArrayList<TextDesignElement>(NUMBER_OF_ROWS)
    for (i in 0 until NUMBER_OF_ROWS) {
      layoutElements.add(
        TextDesignElement(
          lines[i],
          frames[i]!!,
          attributes.font,
          0f,
          true
        )
      )
    }
    return layoutElements
  }

  enum class Orientation {
    right,
    left
  }

  companion object {
    const val DUMMY_ROW_HEIGHT = 1000f
    @JvmField
    val RELATIVE_OFFSET_BETWEEN_ROWS = 0.05f
    @JvmField
    val RELATIVE_OFFSET_BETWEEN_COLUMNS = 0.02f
    /**
     * This drives the split, the arrays and the loop, but the layout above always builds exactly
     * three frames.
     */
    const val NUMBER_OF_ROWS = 3
  }

}
