/*
 * Lays out text as a stack of single rows for the celebrate design. Each row's font is picked by
 * cycling through the font list, and words are lowercased for two script fonts. generateLayoutData
 * resets per-layout state before handing off to TextDesignBlocks. The overrides for row counts,
 * fonts and rows supply the design-specific choices. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.model.TextDesignBanderole
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.butMin

/**
 * This [TextDesign] lays out every row as a [TextDesignRowSingle], cycling through its fonts.
 * By default it uses the banderoles found in [DEFAULT_BANDEROLES].
 */
open class TextDesignCelebrate : TextDesignBlocks {

    /**
     * Cleared at the start of every generateLayoutData call, so a previous layout cannot leave it
     * set; TextDesignCelebrateSimple sets it to true in layoutRows when it adds its image row.
     */
    var containsImage = false

    constructor(identifier: String, fonts: List<String>, banderoles: List<TextDesignBanderole>) : super(identifier, fonts, banderoles)

    constructor() : this(ID, defaultFonts, defaultBanderoles)

    init {
        relativeInsets.set(0f, 0f, 0f, 0f)
    }

    /**
     * Picks the font by index modulo font count: with the two default fonts, rows 0 and 2 get
     * handycheera and rows 1 and 3 get rasa. An empty font list makes the modulo throw
     * ArithmeticException.
     */
    override fun fontForRow(index: Int, words: Words): FontAsset {
        return fonts[index % fonts.size]
    }

    override fun generateLayoutData(text: String, width: Float): TextDesignLayoutData {
        containsImage = false
        relativeLineSpacing = 1f / 30f
        return super.generateLayoutData(text, width)
    }

    /**
     * Uses integer division by five: 12 characters give 2 and 4 characters give 0 before butMin is
     * applied with 1.
     */
    override fun maximumNumberOfLines(words: Words) = butMin(words.countNumberOfCharacters() / 5, 1)
    /**
     * Scales the parent's minimum by 0.7 and truncates, so a parent minimum of 3 becomes 2 before
     * butMin with 1.
     */
    override fun minimumNumberOfLines(words: Words): Int = butMin((super.minimumNumberOfLines(words) * 0.7f).toInt(), 1)


    override fun randomLayoutRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        // The handycheera and amberlight fonts get a lowercase copy of the words; every other font
        // keeps the words as given.
        val specialWords = when (attributes.font.id) {
            "imgly_font_handycheera_regular", "imgly_font_amberlight" -> words.copyInLowerCase()
            else -> words
        }

        return TextDesignRowSingle(specialWords, width, attributes)
    }


    /**
     * Parcelable JVM code to restore object
     *
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {

        /**
         * Unique id identifying this class
         */
        @JvmField
        val ID = "imgly_text_design_celebrate"
        private val defaultFonts = listOf("imgly_font_handycheera_regular", "imgly_font_rasa_regular")
        private val defaultBanderoles = listOf(TextDesignBanderole.celebrate1, TextDesignBanderole.celebrate2)

        /**
         * Default Bandrole list
         */
        @JvmStatic
        val DEFAULT_BANDEROLES
            get() = defaultBanderoles

        /**
         * Jvm constructor. Used be Kotlin as a parcelable creator
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignCelebrate> {
            override fun createFromParcel(parcel: Parcel): TextDesignCelebrate {
                return TextDesignCelebrate(parcel)
            }

            override fun newArray(size: Int): Array<TextDesignCelebrate?> {
                return arrayOfNulls(size)
            }
        }

    }
}
