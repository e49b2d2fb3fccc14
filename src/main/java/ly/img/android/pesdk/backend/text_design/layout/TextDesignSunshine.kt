/*
 * Lays out text as upper-cased rows whose font depends on each row's character count, and frames
 * the result with one decorative image row above and one below, each sized relativeFormHeight
 * times the width. Two pieces of state pass between calls in a layout pass. generateLayoutData
 * clears decorativeImageUsed before delegating, and modifiedLines records lineCount.
 * randomLayoutRow reads both, so it relies on those running first in the same pass. Every
 * pseudo-random source is registered with seedPool, and images are picked from it, not chosen
 * freely.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Size

import java.util.ArrayList

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.PseudoRangeRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowImage
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowSingleImage
import ly.img.android.pesdk.backend.text_design.type.Words

@Suppress("CanBeParameter")
open class TextDesignSunshine : TextDesign {
  constructor() : this(ID, defaultFonts)
  /**
   * Line spacing is 0.5/15, about 0.033, and all insets are zero.
   */
  constructor(identifier: String, fonts: List<String>) : super(identifier, fonts){
    relativeLineSpacing = 0.5f / 15f
    relativeInsets.apply {
      top = 0f
      left = 0f
      bottom = 0f
      right = 0f
    }

    relativeFormHeight = initialRelativeFormHeight
  }

  /**
   * Repeats the setup of the other constructor because the parcel path calls a different super
   * constructor and would otherwise keep the parent's spacing and insets.
   */
  constructor(parcel: Parcel) : super(parcel){
    relativeLineSpacing = 0.5f / 15f
    relativeInsets.apply {
      top = 0f
      left = 0f
      bottom = 0f
      right = 0f
    }

    relativeFormHeight = initialRelativeFormHeight
  }

  /**
   * Rows of 0 to 3 characters use only shortTextFonts, exactly 4 use only decorativeRowFonts, and
   * longer rows use every font; index modulo the list size cycles through the choice. With the
   * default fonts and a 2-character row, the list is [wolesbro, wolesbro, montserrat_light], so
   * index 4 gives 4 % 3 = 1, which is wolesbro.
   */
  override fun fontForRow(index: Int, words: Words): FontAsset {
    val numberOfCharacters = words.countNumberOfCharacters()
    val onlyFonts = when (numberOfCharacters) {
      in 0..3 -> fonts.filter { it.id in shortTextFonts }
      4 -> fonts.filter { it.id in decorativeRowFonts }
      else -> fonts.asList()
    }
    return onlyFonts[index % onlyFonts.size]
  }

  var lineCount: Int = 0
  /**
   * Set by the first row that gets side images, so at most one such row appears per layout pass.
   */
  var decorativeImageUsed = false
  override fun generateLayoutData(text: String, width: Float): TextDesignLayoutData {
    decorativeImageUsed = false
    return super.generateLayoutData(text, width)
  }

  open val decorationsVisible: Boolean get() = true
  open val decorativeRowsInTheMiddleOnly: Boolean get() = false
  /**
   * A true draw forces a plain row in randomLayoutRow, so true means no image row.
   */
  private val useImageRowRandom = PseudoBoolRandom() alsoAddTo seedPool
  fun getPseudoRandomUseImageRow(): PseudoBoolRandom = useImageRowRandom

  /**
   * When decorations are visible, image rows are inserted at index 0 and at the end. With width
   * 800 and the initial form height of 1/16, each image row is 50 tall.
   */
  override fun layoutRows(lines: ArrayList<Words>, width: Float): MutableList<TextDesignRow> {
    val pageList = super.layoutRows(lines, width)

    if (!decorationsVisible) {
      return pageList
    }

    val leftImage = decoratorImageRandom.get()
    val rightImage = decoratorImageRandom.get()

    pageList.add(0, TextDesignRowSingleImage(width, relativeFormHeight * width, leftImage).also { it.layout() })
    pageList.add(TextDesignRowSingleImage(width, relativeFormHeight * width, rightImage).also { it.layout() })

    return pageList
  }


  private val decoratorImageRandom: PseudoListRandom<ImageSource> =
      PseudoListRandom { decorativeImages } alsoAddTo seedPool

  /**
   * Returns a left/right pair from one of two fixed drawable sets, chosen by decoratorSetRandom
   * over 0..1; any other value throws.
   */
  @get:Size(2)
  open val randomDecoratorImages: Array<ImageSource> get() = decoratorSetRandom.let {
    when (it.get()) {
      0 -> {
        Array(2) {
          ImageSource.create(
              when (it) {
                0 -> R.drawable.imgly_text_design_asset_decorative_03
                else -> R.drawable.imgly_text_design_asset_decorative_04
              })
        }
      }
      1 -> {
        Array(2) {
          ImageSource.create(
              when (it) {
                0 -> R.drawable.imgly_text_design_asset_decorative_07
                else -> R.drawable.imgly_text_design_asset_decorative_08
              })
        }
      }
      else -> throw RuntimeException("RandomOutOfRange")
    }
  }

  // region pseudo random image stuff
  private val decoratorSetRandom = PseudoRangeRandom { 0..1 } alsoAddTo seedPool
  // endregion

  var relativeFormHeight: Float = 0f

  /**
   * Upper-cases with the default locale, so casing rules can differ between device languages.
   */
  override fun modifiedText(inputText: String): String {
    return super.modifiedText(inputText).uppercase(java.util.Locale.getDefault())
  }

  /**
   * Only records the line count for randomLayoutRow; the lines pass through unchanged.
   */
  override fun modifiedLines(inputLines: ArrayList<Words>): ArrayList<Words> {
    lineCount = inputLines.size
    return inputLines
  }

  override fun randomLayoutRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
    // Change words for special cases
    val usedWords = when (attributes.font.id) {
      "imgly_font_wolesbro" -> {
        words.copyInLowerCase()
      }
      "imgly_font_permanent_marker" -> {
        words.copyInUpperCase()
      }
      else -> words
    }

    // With lineCount 3 and the middle-only flag set, indices 0 and 2 stay plain, so only index 1
    // can carry side images.
    val shouldBeUndecorated = decorativeRowsInTheMiddleOnly && (index == 0 || index == lineCount - 1)

    return when {
      // A plain row is chosen if the random draw is true, an image row was already used, or the
      // row is first or last under the middle-only rule.
      useImageRowRandom.get() || decorativeImageUsed || shouldBeUndecorated -> {
        TextDesignRowSingle(
            words = usedWords,
            width = width,
            attributes = attributes
        )
      }
      else -> {
        // Set before building the row so that later rows in the same pass fall back to plain rows.
        decorativeImageUsed = true
        val (left, right) = randomDecoratorImages
        TextDesignRowImage(
            words = usedWords,
            width = width,
            attributes = attributes,
            left = left,
            right = right
        )
      }
    }
  }

  companion object {
    @JvmField
    val ID = "imgly_text_design_sunshine"

    /**
     * Wolesbro appears twice, so when all fonts are used, cycling by index lands on it at indices
     * 1 and 2 of every 4.
     */
    private val defaultFonts = listOf(
        "imgly_font_permanent_marker",
        "imgly_font_wolesbro",
        "imgly_font_wolesbro",
        "imgly_font_montserrat_light"
    )

    private val decorativeRowFonts = listOf(
        "imgly_font_montserrat_light"
    )

    private val shortTextFonts = listOf(
        "imgly_font_montserrat_light",
        "imgly_font_wolesbro"
    )

    private val decorativeImages = listOf(
        TextDesignRowSingleImage.decorative1,
        TextDesignRowSingleImage.decorative2,
        TextDesignRowSingleImage.decorative3,
        TextDesignRowSingleImage.decorative4
    )

    /**
     * Decorative image rows are 1/16 of the layout width tall.
     */
    private const val initialRelativeFormHeight = 1f / 16f

    @JvmField
    val CREATOR: Parcelable.Creator<TextDesignSunshine> = object : Parcelable.Creator<TextDesignSunshine> {
      override fun createFromParcel(source: Parcel) = TextDesignSunshine(source)
      override fun newArray(size: Int) = arrayOfNulls<TextDesignSunshine>(size)
    }
  }
}
