/*
 * Lays out uppercased text as single rows on a background drawn at random from
 * TextDesignEqualWidthBackground.backgrounds. Insets and line spacing are fixed at construction.
 * fontForRow lets petit formal script appear at most once per layout, tracked by a flag that
 * generateLayoutData clears before delegating to TextDesign. Rows in that script font get
 * lowercase words even though modifiedText uppercased the whole text.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.random.PseudoArrayRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignEqualWidthBackground
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.requireAssetById

/**
 * This [TextDesign] lays out every row as a single upper case row
 * on a randomly chosen equal width background
 *
 */
open class TextDesignEqualWidth : TextDesign {

    /**
     * True once petit formal script has been handed out in the current layout; generateLayoutData
     * sets it back to false before each layout.
     */
    private var petitFormalUsed = false
    override fun fontForRow(index: Int, words: Words): FontAsset {
        val font = super.fontForRow(index, words)
        // If super chooses petit formal script for rows 0 and 2, row 0 keeps it and row 2 gets
        // bungee inline instead.
        return when (font.id) {
            // Ensure to not use the petit_formal font multiple times
            "imgly_font_petit_formal_script" -> if (petitFormalUsed) {
                assetConfig.requireAssetById("imgly_font_bungee_inline")
            } else {
                petitFormalUsed = true
                font
            }
            else -> font
        }
    }

    override fun generateLayoutData(text: String, width: Float): TextDesignLayoutData {
        petitFormalUsed = false
        return super.generateLayoutData(text, width)
    }

    /**
     * Each read draws anew from backgroundRandom and never returns the backing field, so an
     * assigned value is not what a later read gives. TextDesignEqualWidthFat overrides this with a
     * plain property.
     */
    override var background: TextDesignBackground? = null
        get() = backgroundRandom.get()
    private val backgroundRandom = PseudoArrayRandom<TextDesignEqualWidthBackground> { TextDesignEqualWidthBackground.backgrounds }.alsoAddTo(seedPool)

    override fun modifiedText(inputText: String): String {
        // Uses the default locale, so the uppercase result depends on the device language, as with
        // the Turkish dotted and dotless i.
        return super.modifiedText(inputText).uppercase(java.util.Locale.getDefault())
    }

    constructor() : this(ID, defaultFonts)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    init {
        relativeLineSpacing = 0.025f
        // Sets all four insets to the same value, giving equal padding on every side of the text.
        relativeInsets.apply {
            top = 0.1f
            left = 0.1f
            right = 0.1f
            bottom = 0.1f

        }
    }

    override fun randomLayoutRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        // Lowercasing here undoes the uppercase from modifiedText, but only for rows in the petit
        // formal script font.
        val specialWords = when (attributes.font.id) {
            "imgly_font_petit_formal_script" -> words.copyInLowerCase()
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
        val ID = "imgly_text_design_equal_width"
        private val defaultFonts = listOf(
                "imgly_font_ultra",
                "imgly_font_bungee_inline",
                "imgly_font_petit_formal_script")

        /**
         * Jvm constructor. Used be Kotlin as a parcelable creator
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignEqualWidth> {
            override fun createFromParcel(parcel: Parcel): TextDesignEqualWidth {
                return TextDesignEqualWidth(parcel)
            }

            override fun newArray(size: Int): Array<TextDesignEqualWidth?> {
                return arrayOfNulls(size)
            }
        }

    }
}
