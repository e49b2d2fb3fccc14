/*
 * Defines a text design that uppercases its text, shears every text row by a shared angle, and
 * frames the rows with a form row above and below. layoutRows first lets TextDesign lay out the
 * text rows. It then draws two form types from formRandom and wraps the list with the two sheared
 * forms. The init block sets tight line spacing and a top-only inset, and passes formRandom to
 * alsoAddTo(seedPool).
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

import ly.img.android.pesdk.backend.random.PseudoArrayRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.shearing.TextDesignRowForm
import ly.img.android.pesdk.backend.text_design.model.row.shearing.TextDesignRowForm.FormType
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Text Design Rotated
 *
 */
open class TextDesignRotated : TextDesign {
    /**
     * Constructor
     *
     * @param identifier the identifier this TextDesign is refered to within the pesdk
     * @param fonts      give a set of fonts this TextDesign offers to use
     */
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    /**
     * Uses the private defaultFonts, a single-entry list.
     */
    constructor() : this(ID, defaultFonts)

    private val formRandom: PseudoArrayRandom<FormType>
    override fun layoutRows(
        lines: ArrayList<Words>,
        width: Float
    ): MutableList<TextDesignRow> {
        // Each call makes two draws from formRandom in a fixed order, first for the top form and
        // then for the bottom form. The two forms may differ or match.
        val textDesignRows = super.layoutRows(lines, width)
        val typeStart = formRandom.get()
        val typeEnd = formRandom.get()
        val topForm: TextDesignRow = TextDesignRowForm(width, 30f, shearingAngle, typeStart)
        topForm.layout()
        val bottomForm: TextDesignRow = TextDesignRowForm(width, 30f, shearingAngle, typeEnd)
        bottomForm.layout()
        // The top form goes in at index 0 and the bottom form is appended. For example, 3 text
        // rows from super give 5 rows: form, 3 text rows, form. Both forms are laid out before
        // they are inserted.
        textDesignRows.add(0, topForm)
        textDesignRows.add(bottomForm)
        return textDesignRows
    }

    init {
        // Evaluates to 1/120, about 0.00833.
        relativeLineSpacing = 1 / 6f / 20f
        relativeInsets.setTop(.1f)
        relativeInsets.setLeft(0f)
        relativeInsets.setBottom(0f)
        relativeInsets.setRight(0f)
        // The array holds four form types: rect, doubleRect and the two punctuated doubleRect
        // variants.
        formRandom = PseudoArrayRandom {
            arrayOf(
                FormType.rect,
                FormType.doubleRect,
                FormType.doubleRectFirstPunctuated,
                FormType.doubleRectSecondPunctuated
            )
        }.alsoAddTo(seedPool)
    }

    /**
     * Uppercasing happens after super's change, using the device's default locale, so the result
     * can vary by locale.
     */
    override fun modifiedText(inputText: String): String {
        return super.modifiedText(inputText).uppercase(Locale.getDefault())
    }

    /**
     * Returns a TextDesignRowSingle for every row, whatever the index. Each one gets the same
     * shearingAngle used for the form rows, so text and forms slant alike.
     */
    override fun randomLayoutRow(
        words: Words,
        index: Int,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {
        val textDesignRow: TextDesignRow = TextDesignRowSingle(words, width, attributes)
        textDesignRow.shearingAngle = shearingAngle
        return textDesignRow
    }

    companion object {
        @JvmField
        val ID = "imgly_text_design_rotated"
        /**
         * This constant is shared by text rows and form rows, so changing it changes the slant of
         * both.
         */
        const val shearingAngle = -.1f

        /**
         * The default fonts to use for 'rotated'
         */
        private val defaultFonts: List<String>

        init {
            defaultFonts = listOf("imgly_font_campton_bold")
        }

        /**
         * Rebuilds instances through the Parcel constructor. newArray returns an array of nulls of
         * the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignRotated> =
            object : Parcelable.Creator<TextDesignRotated> {
                override fun createFromParcel(source: Parcel): TextDesignRotated {
                    return TextDesignRotated(source)
                }

                override fun newArray(size: Int): Array<TextDesignRotated?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
