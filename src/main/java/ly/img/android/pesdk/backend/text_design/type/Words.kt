/*
 * Holds a list of words taken from space-separated text and joins them back together. They can be
 * joined into a chosen number of lines of nearly equal word count or into one string with a
 * separator. Lower-case and upper-case copies use the default locale.
 */
package ly.img.android.pesdk.backend.text_design.type

import androidx.annotation.IntRange
import ly.img.android.pesdk.kotlin_extension.butMax

class Words : ArrayList<String> {
    constructor() : super()
    constructor(initialCapacity: Int) : super(initialCapacity)
    constructor(c: Collection<String>) : super(c)
    constructor(
        size: Int,
        init: (Int) -> String
    ) : super(size) {
        var counter = 0
        while(counter < size) {
            add(init(counter))
            counter++
        }
    }

    /**
     * Appends to any words already held; empty parts from repeated, leading or trailing spaces are
     * dropped.
     */
    fun splitIntoWords(text: String){
        val newLines = text.split(" ").filter { part -> 
            part != " " && part != ""
        }

        addAll(newLines)
    }

    fun joined(
        @IntRange(from = 1)
        numberOfLines: Int = 1
    ): List<String> {
        val result = ArrayList<String>(numberOfLines)

        val countWords = size

        // A numberOfLines of 0 throws ArithmeticException here.
        val splitInto = countWords / numberOfLines
        val extraWords = countWords % numberOfLines
        var startIndex = 0
        // The first extraWords lines take one extra word: 7 words over 3 lines gives 3, 2 and 2.
        // With fewer words than lines, the last lines are empty strings.
        repeat(numberOfLines) { line ->
            val endIndex = butMax(
                if (line < extraWords) startIndex + splitInto + 1
                else startIndex + splitInto,
                countWords
            )
            var compiledLine = ""
            for (i in startIndex until endIndex) {
                compiledLine += if (i == startIndex) {
                    get(i)
                } else {
                    " " + get(i)
                }
            }
            result.add(compiledLine)
            startIndex = endIndex
        }

        return result
    }

    fun joined(separator: String): String {
        var firstLine = ""
        for ((index, s) in this.withIndex()) {
            firstLine = if (index == 0) s else firstLine + separator + s
        }
        return firstLine
    }


    fun copyInLowerCase(): Words {
        return Words(size) {
            get(it).lowercase(java.util.Locale.getDefault())
        }
    }

    fun copyInUpperCase(): Words {
        return Words(size) {
            get(it).uppercase(java.util.Locale.getDefault())
        }
    }

    /**
     * Spaces between words are not counted.
     */
    fun countNumberOfCharacters(): Int {
        var number = 0
        for (it in this) {
            number += it.length
        }
        return number
    }
}
