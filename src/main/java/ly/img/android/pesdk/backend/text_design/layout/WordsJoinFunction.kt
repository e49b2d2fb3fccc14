/*
 * Joins the words with single spaces to turn them into one line of text.
 */
package ly.img.android.pesdk.backend.text_design.layout

import ly.img.android.pesdk.backend.text_design.type.Words

object WordsJoinFunction : (Words) -> String {
  override fun invoke(words: Words): String {
    return words.joinToString(separator = " ")
  }
}
