// Stand-ins for the editor SDK's text design layouts that are missing from the tree (served nowhere): each lays out rows with the shared TextDesign logic.
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.TextDesignBanderole
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMasked
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Builds each text design's Parcelable creator from its parcel constructor, and the designs differ
 * only by id, fonts and how a row is chosen. A Blocks row is plain, or cut from the first
 * banderole's image when there is one. A Blocks design built from a parcel has no banderoles, so
 * all its rows are plain. A Masked design takes its row images from rowTypes in turn by row index,
 * uses insets of 0.1 on each side and writes left alignment into the attributes it is given.
 */
private inline fun <reified T> creator(crossinline create: (Parcel) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}

/** Rows on banner images. */
open class TextDesignBlocks : TextDesign {
    enum class TextMaskType { plain, masked, banderole }

    val banderoles: List<TextDesignBanderole>

    /** Whether a masked row was laid out in the current layout pass. */
    var hasMaskedText = false

    override fun generateLayoutData(text: String, width: Float): ly.img.android.pesdk.backend.text_design.model.TextDesignLayoutData {
        hasMaskedText = false
        return super.generateLayoutData(text, width)
    }

    /** A row of [type]: a masked row is cut out of the first banderole's image. */
    fun layoutRow(words: Words, type: TextMaskType, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        val banderole = banderoles.firstOrNull()
        return if (type == TextMaskType.plain || banderole == null) {
            ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle(words, width, attributes)
        } else {
            if (type == TextMaskType.masked) hasMaskedText = true
            TextDesignRowMasked(words, width, attributes, banderole.image, banderole.relativeInsets, null, attributes.tintColor)
                .also { it.isMasked = type == TextMaskType.masked }
        }
    }

    constructor(identifier: String, fonts: List<String>, banderoles: List<TextDesignBanderole>) : super(identifier, fonts) {
        this.banderoles = banderoles
    }

    constructor(identifier: String, fonts: List<String>) : this(identifier, fonts, emptyList())
    constructor(parcel: Parcel) : super(parcel) {
        banderoles = emptyList()
    }
    constructor() : this(ID, listOf("imgly_font_open_sans_bold"))

    companion object {
        @JvmField val ID = "imgly_text_design_blocks"
        @JvmField val CREATOR = creator { TextDesignBlocks(it) }
    }
}

open class TextDesignBlocksCondensed : TextDesignBlocks {
    constructor() : super(ID, listOf("imgly_font_ostrich_sans_heavy"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_blocks_condensed"
        @JvmField val CREATOR = creator { TextDesignBlocksCondensed(it) }
    }
}

open class TextDesignBlocksLight : TextDesignBlocks {
    constructor() : super(ID, listOf("imgly_font_roboto_light"))
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_blocks_light"
        @JvmField val CREATOR = creator { TextDesignBlocksLight(it) }
    }
}

/** Rows masked out of images chosen per row. */
open class TextDesignMasked : TextDesign {
    enum class RowType(val image: Int) {
        badge1(R.drawable.imgly_text_design_asset_badge1),
        speechBubble(R.drawable.imgly_text_design_asset_speech_bubble3),
        watercolor1(R.drawable.imgly_text_design_asset_watercolor_01),
        watercolor2(R.drawable.imgly_text_design_asset_watercolor_02),
        watercolor3(R.drawable.imgly_text_design_asset_watercolor_03)
    }

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
    constructor(parcel: Parcel) : super(parcel)
    constructor() : this(ID, listOf("imgly_font_campton_bold"))

    open val isMasked: Boolean get() = true

    open fun alignment(): Paint.Align = Paint.Align.LEFT

    open fun rowTypes(words: Words): List<RowType> = listOf(RowType.badge1)

    override fun randomLayoutRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        val types = rowTypes(words)
        val type = types[index % types.size]
        attributes.alignment = alignment()
        return TextDesignRowMasked(words, width, attributes, ImageSource.create(type.image), MultiRect.obtain(0.1f, 0.1f, 0.1f, 0.1f), null, attributes.tintColor)
            .also { it.isMasked = isMasked }
    }

    companion object {
        @JvmField val ID = "imgly_text_design_masked"
        @JvmField val CREATOR = creator { TextDesignMasked(it) }
    }
}

open class TextDesignMaskedBadge : TextDesignMasked {
    constructor() : super(ID, listOf("imgly_font_campton_bold"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_masked_badge"
        @JvmField val CREATOR = creator { TextDesignMaskedBadge(it) }
    }
}

open class TextDesignMaskedSpeechBubble : TextDesignMasked {
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)
    constructor(parcel: Parcel) : super(parcel)
    constructor() : this(ID, listOf("imgly_font_campton_bold"))

    override fun rowTypes(words: Words): List<RowType> = listOf(RowType.speechBubble)

    companion object {
        @JvmField val ID = "imgly_text_design_masked_speech_bubble"
        @JvmField val CREATOR = creator { TextDesignMaskedSpeechBubble(it) }
    }
}

open class TextDesignMaskedSpeechBubbleComic : TextDesignMaskedSpeechBubble {
    constructor() : super(ID, listOf("imgly_font_permanent_marker"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_masked_speech_bubble_comic"
        @JvmField val CREATOR = creator { TextDesignMaskedSpeechBubbleComic(it) }
    }
}

open class TextDesignMultiline : TextDesign {
    constructor() : super(ID, listOf("imgly_font_open_sans_bold", "imgly_font_permanent_marker"))
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val ID = "imgly_text_design_multiline"
        @JvmField val CREATOR = creator { TextDesignMultiline(it) }
    }
}
