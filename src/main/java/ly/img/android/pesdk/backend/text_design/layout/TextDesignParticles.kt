/*
 * Defines a text design that takes its layout from TextDesignSunshine but uses a randomly picked
 * particle background and a randomly picked pair of particle decorator images. The init block sets
 * wide insets and builds two pseudo randoms, each passed to alsoAddTo(seedPool). The background
 * getter and randomDecoratorImages then read those randoms whenever they are accessed. The
 * overrides keep decorative rows in the middle only and turn decorations off.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Size

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.random.PseudoListRandom
import ly.img.android.pesdk.backend.random.PseudoRangeRandom
import ly.img.android.pesdk.backend.random.alsoAddTo
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignParticlesBackground
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignParticlesBackgroundBrush
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignParticlesBackgroundCircle
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignParticlesBackgroundTriangle

/**
 * Text Design Particles
 *
 */
open class TextDesignParticles : TextDesignSunshine {
    /**
     * Constructor
     *
     * @param identifier the identifier this TextDesign is refered to within the pesdk
     * @param fonts give a set of fonts this TextDesign offers to use
     */
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    /**
     * Uses ID and DEFAULT_FONT_IDENTIFIERS, which are defined in the companion object.
     */
    constructor() : this(ID, DEFAULT_FONT_IDENTIFIERS)

    private val backgrounds: List<TextDesignParticlesBackground>
    private val backgroundRandom: PseudoListRandom<TextDesignParticlesBackground>
    private val decoratorRandom: PseudoRangeRandom

    /**
     * Runs after the superclass constructor, so relativeInsets is already there. The 0.3 inset is
     * applied to every side.
     */
    init {
        relativeInsets.setTop(0.3f)
        relativeInsets.setLeft(0.3f)
        relativeInsets.setBottom(0.3f)
        relativeInsets.setRight(0.3f)
        backgrounds = listOf(
            TextDesignParticlesBackgroundBrush(),
            TextDesignParticlesBackgroundCircle(),
            TextDesignParticlesBackgroundTriangle(),
        )
        // The lambda reads backgrounds only when it is called, and backgrounds is assigned just
        // above. The value kept is whatever alsoAddTo returns.
        backgroundRandom = PseudoListRandom { backgrounds }.alsoAddTo(seedPool)
        decoratorRandom = PseudoRangeRandom { 0..2 }.alsoAddTo(seedPool)
    }

    /**
     * The getter returns backgroundRandom's current pick, which is always one of the three entries
     * in backgrounds.
     */
    override var background: TextDesignBackground? = null
        get() = backgroundRandom.get()
        set(background) {
            field = background
        }
    /**
     * These two fixed flags together restrict decorative rows to the middle and hide the
     * decorations.
     */
    override val decorativeRowsInTheMiddleOnly: Boolean
        get() = true
    override val decorationsVisible: Boolean
        get() = false

    @get:Size(2)
    override val randomDecoratorImages: Array<ImageSource> get() {
        return when (decoratorRandom.get()) {
            0 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_01),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_02)
            )
            1 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_03),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_04)
            )
            2 -> arrayOf(
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_05),
                ImageSource.create(R.drawable.imgly_text_design_particle_holder_06)
            )
            else -> throw RuntimeException("Random out of range")
        }
    }

    companion object {
        @JvmField
        val ID = "imgly_text_design_particles"

        /**
         * The default fonts to use for 'particles'
         */
        val DEFAULT_FONT_IDENTIFIERS: List<String>

        /**
         * Lists four entries, and "imgly_font_wolesbro" appears in two of them.
         */
        init {
            DEFAULT_FONT_IDENTIFIERS = listOf(
                "imgly_font_permanent_marker",
                "imgly_font_wolesbro",
                "imgly_font_wolesbro",
                "imgly_font_montserrat_light"
            )
        }

        /**
         * Rebuilds instances through the Parcel constructor. newArray returns an array of nulls of
         * the requested size.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignParticles> = object : Parcelable.Creator<TextDesignParticles> {
            override fun createFromParcel(source: Parcel): TextDesignParticles {
                return TextDesignParticles(source)
            }

            override fun newArray(size: Int): Array<TextDesignParticles?> {
                return arrayOfNulls(size)
            }

        }
    }
}
