/*
 * Extends the celebrate layout with a random celebrate image row above the text rows. It also adds
 * an occasional masked row for short lines. Both choices come from seeded random sources
 * registered in seedPool. Lines under four characters are switched to the rasa font before any row
 * is built. Lines that are not masked fall through to TextDesignCelebrate.randomLayoutRow.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.random.PseudoBoolRandom
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowSingleImage
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.requireAssetById

/**
 * A variant of [TextDesignCelebrate] that puts a random celebrate image row above the text
 */
open class TextDesignCelebrateSimple : TextDesignCelebrate {

    constructor() : this(ID, defaultFonts)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts, TextDesignCelebrate.DEFAULT_BANDEROLES)

    init {
        relativeInsets.set(0f, 0f, 0f, 0f)
    }

    /**
     * Builds and lays out the image row, then inserts it at index 0 so it comes before every text
     * row from the parent. The second size argument is half the width, for example 400 gives 200.
     */
    override fun layoutRows(lines: ArrayList<Words>, width: Float): MutableList<TextDesignRow> {
        containsImage = true
        val rowWithImage = celebrateTypeRandom.get()
                .let { TextDesignRowSingleImage(width, width * 0.5f, it, true) }
                .apply { layout() }
        return super.layoutRows(lines, width).apply { add(0, rowWithImage) }
    }

    var celebrateTypes: List<ImageSource> = listOf(
            TextDesignRowSingleImage.celebrate1,
            TextDesignRowSingleImage.celebrate2,
            TextDesignRowSingleImage.celebrate3
    )

    /**
     * The lambda reads celebrateTypes each time it runs, so it sees the property's current value
     * rather than a snapshot taken here.
     */
    private val celebrateTypeRandom = PseudoListRandom { celebrateTypes }.alsoAddTo(seedPool)

    private val maskRandom = PseudoBoolRandom(2, 1).alsoAddTo(seedPool)

    override fun randomLayoutRow(
            words: Words,
            index: Int,
            width: Float,
            attributes: TextDesignAttributes
    ): TextDesignRow {
        val count = words.countNumberOfCharacters()
        // Mutates the passed attributes, so a three-character line such as "YAY" keeps the rasa
        // font in both the masked row and the parent row below.
        if (count < 4) attributes.font = assetConfig.requireAssetById("imgly_font_rasa_regular")

        // The random value is drawn on every call
        val maskChance = maskRandom.get()

        // Drawing maskChance before this check keeps the number of draws the same on every call.
        // Inside the && chain the draw would be skipped whenever an earlier condition failed. For
        // example, an 8-character line with no masked text yet and a true draw becomes a masked
        // row.
        if (
                count < 13 // Because smaller words
                && hasMaskedText.not() // Only one
                && maskChance // Random chance
        ) {
            return layoutRow(words, TextDesignBlocks.TextMaskType.masked, width, attributes)
        }

        return super.randomLayoutRow(words, index, width, attributes)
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
        val ID = "imgly_text_design_celebrate_simple"

        private val defaultFonts = listOf(
                "imgly_font_amberlight",
                "imgly_font_rasa_regular")
        /**
         * Jvm constructor. Used be Kotlin as a parcelable creator
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignCelebrateSimple> {
            override fun createFromParcel(parcel: Parcel): TextDesignCelebrateSimple {
                return TextDesignCelebrateSimple(parcel)
            }

            override fun newArray(size: Int): Array<TextDesignCelebrateSimple?> {
                return arrayOfNulls(size)
            }
        }
    }
}
