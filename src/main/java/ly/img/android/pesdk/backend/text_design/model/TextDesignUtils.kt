package ly.img.android.pesdk.backend.text_design.model

import androidx.annotation.Size

internal class TextDesignUtils {
  companion object {

    /**
     * Fit two Rect in a frame e.g. (100, 100)
     * In an input structure:
     * ```
     * [ width].
     * [_____
     *|    |  |
     *|____|  |
     *|       |
     *|_______|
     * ```
     * fitTwoInHeight will set resize the Rects to the frame and position it to
     * ```
     * [ width].
     * [_____
     *|____|  |
     *|    |  |
     *|       |
     *|_______|
     * ```
     */
    @Suppress("ComplexCondition")
    @JvmStatic
    @Size(4)
    fun fitTwoInHeight(
      frameHeight: Float,
      firstObjWidth: Float, firstObjHeight: Float,
      secondObjWidth: Float, secondObjHeight: Float
    ): FloatArray {
      // Both rects keep their aspect ratio and take the same width, stacked to fill frameHeight.
      // Zero wapX gives Infinity or NaN, not an exception.
      val wapX = (firstObjHeight * secondObjWidth)
        .plus(secondObjHeight * firstObjWidth)

      // Example: first 2x1, second 1x1, frameHeight 30: wapX = 3, first becomes 20x10, second
      // 20x20.
      val firstWidth = (firstObjWidth * secondObjWidth) * frameHeight / wapX
      val firstHeight = firstObjHeight * secondObjWidth * frameHeight / wapX

      return floatArrayOf(
        firstWidth, firstHeight, // first rect look the same
        firstWidth, frameHeight - firstHeight // new second rect has equal with with first one.
      )
    }


    /**
     * Fit two Rect in a frame e.g. (100, 100)
     * In an input structure:
     * ```
     * [_____
     *|    |  |
     *|____|  |
     *|- width-|
     * ```
     * fitTwoInWidth will set resize the Rects to the frame and position it to:
     * ```
     *__________
     *|    |    |
     *|    |    |
     *|____|____|
     * ```
     */
    @Suppress("ComplexCondition")
    @JvmStatic
    @Size(4)
    fun fitTwoInWidth(
      frameWidth: Float,
      firstObjWidth: Float, firstObjHeight: Float,
      secondObjWidth: Float, secondObjHeight: Float
    ): FloatArray {
      // Both rects keep their aspect ratio and share one height, side by side across frameWidth.
      // Zero wapX gives Infinity or NaN, not an exception.
      val wapX = (firstObjWidth * secondObjHeight)
        .plus(secondObjWidth * firstObjHeight)

      // Example: first 2x1, second 1x1, frameWidth 30: wapX = 3, first becomes 20x10, second
      // 10x10.
      val firstWidth = (firstObjWidth * secondObjHeight) * frameWidth / wapX
      val firstHeight = (firstObjHeight * secondObjHeight) * frameWidth / wapX

      return floatArrayOf(
        firstWidth, firstHeight, // first rect look the same
        frameWidth - firstWidth, firstHeight // new second rect has equal height with with first one.
      )
    }

  }
}
