package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground

/**
 * Same as [TextDesignEqualWidth], but without insets, with only the ultra font
 * and with a background that is only set from outside
 *
 */
open class TextDesignEqualWidthFat : TextDesignEqualWidth {

    /**
     * Replaces the parent's random getter with a plain property. No random background is drawn,
     * and it stays null until set from outside.
     */
    override var background: TextDesignBackground? = null

    init {
        // Runs after the parent's init, so these zero insets replace its 10% insets.
        relativeInsets.set(0f, 0f, 0f, 0f)
    }

    /**
     * With only ultra, the petit_formal_script substitution never applies to the defaults.
     */
    constructor() : this(ID, defaultFonts)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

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
        val ID = "imgly_text_design_equal_width_fat"
        private val defaultFonts = listOf("imgly_font_ultra")

        /**
         * Jvm constructor. Used be Kotlin as a parcelable creator
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignEqualWidthFat> {
            override fun createFromParcel(parcel: Parcel): TextDesignEqualWidthFat {
                return TextDesignEqualWidthFat(parcel)
            }

            override fun newArray(size: Int): Array<TextDesignEqualWidthFat?> {
                return arrayOfNulls(size)
            }
        }
    }
}
