/*
 * Fills a caller-owned list with the indices where text may be split into visible characters. A
 * shared BreakIterator proposes boundaries, and each is kept unless a zero width joiner touches it
 * or a skin tone or tag code point follows it; the end of the text always closes the list.
 */
package ly.img.android.pesdk.backend.text

import java.text.BreakIterator
import kotlin.jvm.JvmStatic

/**
 * Finds character breaks in a text, without splitting zero width joiner sequences,
 * skin tone modifiers or tag sequences from their base character.
 */
object GraphemeSplitter {

    private val flagCharRange = IntRange(Character.toCodePoint('\uD83C', '\uDDE6'), Character.toCodePoint('\uD83C', '\uDDFF'))
    private val skinToneRange = IntRange(Character.toCodePoint('\uD83C', '\uDFFB'), Character.toCodePoint('\uD83C', '\uDFFF'))
    private val tagRange = IntRange(Character.toCodePoint('\uDB40', '\uDC20'), Character.toCodePoint('\uDB40', '\uDC7F'))


    private val characterBreaker = BreakIterator.getCharacterInstance()

    @JvmStatic
    fun findBreaks(text: String, breaks: ArrayList<Int>) {
        characterBreaker.run {
            setText(text)
            breaks.clear()
            do {
                val nextIndex = next()
                // For empty text the list stays empty.
                if (nextIndex == BreakIterator.DONE) break
                if (nextIndex == text.length){
                    breaks.add(nextIndex)
                    continue
                }

                // Character 8205 is the zero width joiner, so a break right after it would cut a
                // joined sequence apart.
                val breakBefore = text[nextIndex - 1] == 8205.toChar()
                if (breakBefore) continue

                val breakBehind = text.getOrNull(nextIndex) == 8205.toChar()
                if (breakBehind) continue

                val glyphNext = Character.codePointAt(text, nextIndex)
                // Skin tone modifiers and tag characters attach to the preceding base, so no break
                // may fall before them.
                val causeBreak = skinToneRange.contains(glyphNext) || tagRange.contains(glyphNext)
                if (causeBreak) continue

                breaks.add(nextIndex)
            } while (true)
        }
    }
}
