package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.random.PseudoArrayRandom
import ly.img.android.pesdk.backend.random.PseudoRandom
import ly.img.android.pesdk.backend.random.SeedRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.requireAssetById

/**
 * The base model of a text system.
 *
 * To construct a system the arguments identifier and [fontIdentifiers] have to be set.
 * The [fontIdentifiers] provides the fonts used by this system.
 *
 * The method [validTextLines] produces lines of words which is directly given to [layoutRows].
 * The text is run by [modifiedText], before [validTextLines] is called.
 * Since [layoutRows] and [validTextLines] are open you can customize the choosing of
 * rows and the in-row-layout. With [modifiedLines] you can also modify all lines at once.
 *
 * The generated [TextDesignLayoutData] holds word rows, the rendered layout result.
 *
 * Each row gets its [TextDesignAttributes] in the [layoutRows] method.
 */
abstract class TextDesign : AbstractAsset {

    var fontIdentifiers: List<String> = emptyList()

    /**
     * @param identifier The identifier of this design system.
     *
     * @param fontIdentifiers The identifiers of all fonts that are used for the design system.
     */
    constructor(
            identifier: String,
            fontIdentifiers: List<String>
    ) : super(identifier) {
        this.fontIdentifiers = fontIdentifiers
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Must be read right after super, matching the order in writeToParcel.
        fontIdentifiers = parcel.createStringArrayList()!!
    }

    /**
     * Reading this before bindStateHandler throws, and so does anything that reaches it, such as
     * assetConfig or fonts.
     */
    var stateHandler: StateHandler? = null
        get() = field ?: throw RuntimeException("You have to call bindStateHandler before you can render the layout")

    fun bindStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }

    /**
     * Declared before the randoms below, because property initializers run in order and each
     * random is added to this set while it is being created.
     */
    val seedPool = HashSet<SeedRandom>()
    /**
     * Registered in seedPool so setSeed reseeds the font choice along with the line count and the
     * word distribution.
     */
    val pseudoFontRandom: PseudoArrayRandom<FontAsset> = PseudoArrayRandom<FontAsset> { fonts }.alsoAddTo(seedPool)

    private val lineCountRandom = PseudoRandom().alsoAddTo(seedPool)

    private val wordDistributionRandom = PseudoRandom().alsoAddTo(seedPool)

    /**
     * Resolved once on first access without synchronization. A later bindStateHandler does not
     * change it.
     */
    val assetConfig: AssetConfig by lazy(LazyThreadSafetyMode.NONE) {
        stateHandler!!.getStateModel(AssetConfig::class.java)
    }

    /**
     * Resolved on first access. Later changes to fontIdentifiers are not reflected.
     */
    open val fonts: Array<FontAsset> by lazy {
        Array(fontIdentifiers.size) {
            assetConfig.requireAssetById(FontAsset::class, fontIdentifiers[it])
        }
    }

    /**
     * Generates for a given [text] and a [paddedLayoutWidth] a [TextDesignLayoutData] which contains
     * the wanted text rows.
     *
     * @param text A text that is to be shown as formated [TextDesignLayoutData],
     * @param paddedLayoutWidth The free available width of the layout. The left and right
     * [relativeInsets] are subtracted from it to get the width the rows should get.
     *
     * @return The [TextDesignLayoutData] constructed for the give text.
     */
    open fun generateLayoutData(
            text: String, paddedLayoutWidth: Float
    ): TextDesignLayoutData {
        val modifiedText = modifiedText(text)
        val lines = validTextLines(modifiedText)
        val modifiedLines = modifiedLines(lines)

        val padding = relativeInsets
        // The insets are fractions of the width. For example, 1000 with left 0.1 and right 0.05
        // gives 850.
        val layoutWidth = paddedLayoutWidth - padding.left * paddedLayoutWidth - padding.right * paddedLayoutWidth
        val rows = layoutRows(modifiedLines, layoutWidth)
        return TextDesignLayoutData(
                modifiedText,
                modifiedLines,
                relativeInsets,
                relativeLineSpacing,
                rows,
                background,
                paddedLayoutWidth
        )
    }

    /**
     * The order background of this TextDesign.
     */
    open var background: TextDesignBackground? = null

    /**
     * General attribute padding for any [TextDesignRow]. So the [TextDesignRow] do not have to
     * knows about its absolute position they have to share the same padding.
     *
     * @recommended 0 <= value <= 1
     */
    val relativeInsets: MultiRect = MultiRect.permanent(0f, 0f, 0f, 0f)

    /**
     * Specific value for how much space there is between two lines. In general this values is used
     * to declare how much space is between two aligned points multiplied with the font height.
     */
    var relativeLineSpacing: Float = 0f

    /**
     * Give the [TextDesign] the possibility to replace a text by another. By default line breaks
     * and tabs are replaced by spaces.
     *
     * @param [inputText] is splitted by lines with '\n' and by words with ' '
     * @return valid text as [String] in the same format as parameter
     */
    open fun modifiedText(inputText: String): String {
        // Line breaks are removed so validTextLines alone decides where lines break.
        return inputText.replace('\n', ' ').replace('\t', ' ')
    }

    /**
     * Modifies all lines at once. By default the lines are returned unchanged.
     *
     * @param inputLines List of the lines as valid words
     * @return valid [List] of [Words] as result
     */
    open fun modifiedLines(inputLines: ArrayList<Words>): ArrayList<Words> = inputLines

    /**
     * Splits the text into lines of words.
     *
     * @param text The text from which to generate the lines.
     * @return generated lines  from [text]
     */
    open fun validTextLines(text: String): ArrayList<Words> {
        val words = Words()
        words.splitIntoWords(text)

        var linesCount = minimumNumberOfLines(words)

        // Adds random extra lines only from four words on. For example, 10 words give 4 minimum
        // lines, and 4 × 0.4 = 1.6 truncates to 1, so the range is 0..1.
        if (words.size >= MIN_LINE_COUNT_OF_RANDOM) {
            linesCount += lineCountRandom.next(0..linesCount
                    .times(RANDOM_ADDITIONAL_LINE_PERCENTAGE)
                    .butMin(1f)
                    .toInt())
        }

        // The maximum always wins over the minimum plus any random extra lines.
        linesCount = linesCount.butMax(maximumNumberOfLines(words))
        val numberOfWords = words.size

        // Only reachable when maximumNumberOfLines returns 0 for a non-empty text. With no words,
        // the result is simply an empty list.
        if (linesCount == 0 && numberOfWords > 0) {
            throw IllegalArgumentException("zero lines by more then zero words")
        }

        // Every line starts with one word so no line is empty. The remaining words are then spread
        // randomly over the lines.
        val numberOfWordsForEachLine = IntArray(linesCount) { 1 }

        for (i in linesCount until numberOfWords) {
            val lineIndex = wordDistributionRandom.next(linesCount)
            numberOfWordsForEachLine[lineIndex]++
        }

        val lines = ArrayList<Words>()

        var wordIndex = 0
        for (i in 0 until linesCount) {
            val end = wordIndex + numberOfWordsForEachLine[i]
            // Words are taken in their original order. Each line gets the next run of its assigned
            // size.
            lines.add(Words(words.subList(wordIndex, end.butMax(words.size))))
            wordIndex = end
        }

        // Merge lines with fewer than three characters into the shorter neighbour line.
        while (true) {
            // Short lines are merged into a neighbour until none remain. A neighbour that does not
            // exist counts as Int.MAX_VALUE, so the merge always goes to an existing line.
            val lineIndexWithFewCharacters = lines.indexOfFirst { it.countNumberOfCharacters() < 3 }
            if (lineIndexWithFewCharacters > -1) {
                val previousLine = lines.getOrNull(lineIndexWithFewCharacters - 1)
                val nextLine = lines.getOrNull(lineIndexWithFewCharacters + 1)
                val nextCount: Int = nextLine?.countNumberOfCharacters() ?: Int.MAX_VALUE
                val previousCount: Int = previousLine?.countNumberOfCharacters() ?: Int.MAX_VALUE
                // The short line joins whichever neighbour has fewer characters. On a tie it joins
                // the following line.
                if (previousCount < nextCount) {
                    previousLine?.addAll(lines.removeAt(lineIndexWithFewCharacters))
                } else {
                    // If both neighbours are missing, the safe call skips removeAt, so a lone
                    // short line is kept. The check below then ends the loop.
                    nextLine?.addAll(0, lines.removeAt(lineIndexWithFewCharacters))
                }
            }
            // Stops when no short line is left or only one line remains. Without the size check, a
            // single short line would loop forever.
            if (lineIndexWithFewCharacters <= -1 || lines.size <= 1) {
                break
            }
        }

        return lines
    }

    /**
     * Calculate for a given number of [words] how many minimum lines of text should be rendered by
     * default.
     *
     * @param [words] The list of words as [Words] which should be displayed
     * @return the number of lines required as minimum
     */
    open fun minimumNumberOfLines(words: Words): Int {
        // This is the ceiling of the square root of the word count. For example, 9 words give 3
        // lines and 10 words give 4.
        return Math.ceil(Math.sqrt(words.size.toDouble())).toInt()
    }

    /**
     * Calculate for a given number of [words] how many maximum lines of text can be rendered by
     * default.
     * This means the maximum number returned by an implementation of this method is interpreted by
     * validTextLine as the actual maximum value even when other circumstances would allow a higher
     * value, e.g. the number returned by [minimumNumberOfLines] plus some random lines.
     *
     * @param [words] The list of words as [Words] which should be displayed
     * @return the number of lines allowed as maximum
     */
    open fun maximumNumberOfLines(words: Words): Int {
        // By default at most one word per line.
        return words.size
    }

    /**
     * Depending on the position of the line the return value will define the [FontAsset] that
     * will be used for rendering the text.
     *
     * @param lineIndex the linesIndex of the line that should be rendered
     * @param words the words of the line
     * @return the [FontAsset] that the line uses
     */
    open fun fontForRow(lineIndex: Int, words: Words): FontAsset {
        return pseudoFontRandom.get()
    }

    /**
     * Creates the [TextDesignRow] for a line.
     *
     * @param words the words of the line
     * @param lineIndex defines the line that should be rendered.
     * @return a [TextDesignRow] with all parts set.
     */
    open fun randomLayoutRow(
            words: Words,
            lineIndex: Int,
            totalWidthFit: Float,
            attributes: TextDesignAttributes
    ): TextDesignRow {
        return TextDesignRowSingle(words, totalWidthFit, attributes)
    }

    /**
     * Generates an [TextDesignRow] for each line. Override the method to generate a row with
     * combined words.
     */
    open fun layoutRows(
            lines: ArrayList<Words>, totalWidthFit: Float
    ): MutableList<TextDesignRow> {
        val rowArray = ArrayList<TextDesignRow>(lines.size)
        for (i in 0 until lines.size) {
            val lineWords = lines[i]
            val rowDesignData = TextDesignAttributes(fontForRow(i, lines[i]))
            val row = randomLayoutRow(lineWords, i, totalWidthFit, rowDesignData)
            // Each row is laid out before it is added, so the returned rows are already measured.
            row.layout()
            rowArray.add(row)
        }
        return rowArray
    }

    /**
     * Set the seed for each Random
     */
    fun setSeed(seed: Long) {
        // Every registered random gets the same seed, so the same text and seed give the same
        // layout.
        for (seedRandom in seedPool) {
            seedRandom.seed = seed
        }
    }

    override val configType: Class<out AbstractAsset>
        get() = TextDesign::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after super's data. The parcel constructor reads it back in the same order.
        dest.writeStringList(fontIdentifiers)
    }

    companion object {
        const val RANDOM_ADDITIONAL_LINE_PERCENTAGE = 0.4f
        const val MIN_LINE_COUNT_OF_RANDOM = 4
    }
}
