package ly.img.android.pesdk.backend.text_design.model.row.defaults

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * This row has at most one words block. This block fill the whole given ([width]).
 */
open class TextDesignRowSingle(
  words: Words,
  width: Float,
  attributes: TextDesignAttributes
) : TextDesignRow(words, width, attributes) {

  /**
   * insets of the image
   * both values for same side plus calculated frame will give full size
   */
  var imageInsets = MultiRect.permanent(0f, 0f, 0f, 0f)

  override fun calculateLayoutElements(): List<TextDesignElement> {
    // A missing or empty first line yields no elements and leaves size.height unchanged.
    val text = words.joined(1).firstOrNull() ?: ""
    if (text.isEmpty()) {
      return ArrayList()
    }

    val font = DrawableFont(attributes.font)
    val measure = font.boundsOf(text, RENDER_FONT_SIZE)

    // Scales the measured bounds so the text fills the frame width. For example, width 500 over a
    // measured 2000 gives 0.25, which scales the height too.
    val scale = textFrame.width() / measure.width
    measure.scaleSize(scale)

    size.height = measure.height + imageInsets.top + imageInsets.bottom

    return arrayListOf(
      TextDesignElement(
        text,
        MultiRect.obtain(textFrame).apply {
          height = size.height
          offset(0f, imageInsets.top)
        },
        attributes.font,
        0f,
        true
      )
    )
  }

  companion object {
    /**
     * Shadows TextDesignRow.RENDER_FONT_SIZE in this class. Keep both values equal so measuring
     * and rendering use one size.
     */
    const val RENDER_FONT_SIZE = 1000f
  }
}
