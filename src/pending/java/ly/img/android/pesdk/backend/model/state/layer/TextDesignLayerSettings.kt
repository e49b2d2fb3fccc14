package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.core.math.MathUtils

import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.text_design.layout.TextDesign

/**
 * Settings for one text design sprite layer. It is not a singleton, so several can coexist. The
 * no-argument form starts with no TextDesign.
 */
open class TextDesignLayerSettings @Keep @JvmOverloads constructor(
    parcel: Parcel? = null
) : SpriteLayerSettings(parcel) {

    /**
     * Constructor used to create new TextDesignLayerSettings
     *
     * @param stickerConfig the text design of the sticker
     */
    @Keep
    constructor(stickerConfig: TextDesign) : this() {
        // Without this assignment, getStickerConfig throws until setStickerConfig is called.
        stickerConfigValue = stickerConfig
    }

    /**
     * Unclamped size of the sticker.
     */
    var sizeValue: Double by ValueImp(0.75, Double::class.javaObjectType)
        private set

    /**
     * The overall padding of the sticker.
     */
    var padding by ValueImp(0.1, Double::class.javaObjectType, tags = *arrayOf(Event.PADDING))

    private var isTextDesignInverted by ValueImp(false, Boolean::class.javaObjectType)

    /**
     * Starts as null. getStickerConfig asserts it is non-null and throws NullPointerException when
     * nothing was set.
     */
    private var stickerConfigValue by ValueImp(null, TextDesign::class.java, RevertStrategy.CLONE_REVERT, checkRevert = true)

    //region Text related Params

    /**
     * Return the current text of the TextDesignLayerSettings
     */
    var text by ValueImp("", String::class.java)

    /**
     * Value used to randomize pattern of the sticker.
     */
    var seed: Long by ValueImp(System.nanoTime(), Long::class.javaObjectType)
        /**
         * The default comes from System.nanoTime() once per instance, so each new sticker gets its
         * own pattern.
         */
        private set

    /**
     * Change seed for re randomize pattern
     */
    fun newSeed() {
        // Unlike setSeed, this dispatches no SEED event.
        seed = System.nanoTime()
    }

    /**
     * Change the seed of the sticker which will generate a random pattern.
     */
    fun setSeed(s: Long?) {
        // A null argument throws NullPointerException before any event is dispatched.
        seed = s!!
        dispatchEvent(Event.SEED)
    }

    /**
     * To colorize the text sticker, just use this color filter.
     */
    var color by ValueImp(Color.WHITE, Int::class.javaObjectType, tags = *arrayOf(Event.COLOR))
    //endregion

    /**
     * Aspect used to compute the relative width of the sticker.
     * A negative value means the sticker width is not constrained.
     */
    var serializeAspect = -1.0

    //region Getter / Setter
    override fun getSpriteEventName(event: String) = Event.CLASS + "." + event

    /**
     * The size is stored unclamped. getStickerSize clamps it when it is read.
     */
    override fun setPosition(stickerX: Double, stickerY: Double, stickerAngle: Float, stickerSize: Double): TextDesignLayerSettings {
        hasInitialPosition = true
        normalizedXValue = stickerX
        normalizedYValue = stickerY
        sizeValue = stickerSize
        rotationValue = stickerAngle
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Returns true if the text design is inverted.
     */
    fun isInverted() = isTextDesignInverted

    /**
     * Change the mode of of the color filter of the sticker. True for invert mode.
     */
    fun setInverted(inverted: Boolean) {
        this.isTextDesignInverted = inverted
        dispatchEvent(Event.INVERT)
    }

    /**
     * Set the padding relative to the smaller side of the image.
     */
    fun setPaddingRelativeToImageSmallerSide(value: Double) {
        // Padding is kept relative to the sticker size. With sizeValue 0.75, a value of 0.075
        // gives padding 0.1, and the getter below returns 0.075 again.
        padding = value / sizeValue
    }

    fun getPaddingRelativeToImageSmallerSide(): Double {
        return padding * sizeValue
    }

    override fun getScaleDownFactor() = 1f

    /**
     * How big the sticker will be scaled, clamped to the allowed range.
     */
    fun getStickerSize() = MathUtils.clamp(sizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
    //endregion

    final override fun isAllowedWithLicensed() = hasFeature(Feature.TEXT_DESIGN)
    override val layerToolId: String
        get() = "imgly_tool_text_design_options"
    override val isSingleton: Boolean
        get() = false

    override fun clone(): Any {
        return super<SpriteLayerSettings>.clone()
    }

    override fun createLayer(): LayerI {
        // Throws if settingsHandler is not yet attached.
        return TextDesignGlLayer(settingsHandler!!, this)
    }

    override fun hasNonDefaults() = true

    override fun layerCanvasMode(): Int = 12

    fun hasStickerConstraintWidth() = serializeAspect < 0

    /**
     * Only an aspect in [0, 1) narrows the width. For example, sizeValue 0.75 with aspect 0.5
     * gives 0.375. A negative aspect or one of 1 or more returns sizeValue unchanged.
     */
    fun getRelativeWidth(): Double {
        val serializeAspect = serializeAspect
        if (serializeAspect < 0) return sizeValue
        else if (serializeAspect < 1) return (sizeValue * serializeAspect)
        return sizeValue
    }


    @ImglyEvents
    object Event {
        /**
         * getSpriteEventName prefixes CLASS and a dot, so "SpriteLayer.POSITION" maps to POSITION
         * below.
         */
        const val CLASS = "TextDesignLayerSettings"
        const val POSITION = "$CLASS.SpriteLayer.POSITION"
        const val START_TIME = "$CLASS.SpriteLayer.START_TIME"
        const val END_TIME = "$CLASS.SpriteLayer.END_TIME"
        const val TEXT = "$CLASS.TEXT"
        const val CONFIG = "$CLASS.CONFIG"
        const val COLOR = "$CLASS.COLOR"
        const val INVERT = "$CLASS.INVERT"
        const val PADDING = "$CLASS.PADDING"
        const val FLIP_HORIZONTAL = "$CLASS.SpriteLayer.FLIP_HORIZONTAL"
        const val FLIP_VERTICAL = "$CLASS.SpriteLayer.FLIP_VERTICAL"
        const val COLOR_FILTER = "$CLASS.SpriteLayer.COLOR_FILTER"
        const val EDIT_MODE = "$CLASS.EDIT_MODE"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
        const val SEED = "$CLASS.SEED"
        const val PLACEMENT_INVALID = "$CLASS.SpriteLayer.PLACEMENT_INVALID"
    }

    /**
     * Returns the sticker config containing the parsed text to draw the sticker
     */
    fun getStickerConfig(): TextDesign {
        return stickerConfigValue!!
    }

    /**
     * Force to set a new [TextDesign]
     */
    fun setStickerConfig(value: TextDesign) {
        stickerConfigValue = value
        dispatchEvent(Event.CONFIG)
    }

    /**
     * Change the size of the sticker
     */
    fun setStickerSize(value: Double) {
        sizeValue = value
        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
    }

    companion object {
        /**
         * These limits are mutable and shared by every instance. Changing them changes
         * getStickerSize for existing layers too.
         */
        @JvmField
        var MIN_STICKER_SCALING = 0.05

        @JvmField
        var MAX_STICKER_SCALING = 2.5

        /**
         * Required by Parcelable. It rebuilds the layer through the parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignLayerSettings> = object : Parcelable.Creator<TextDesignLayerSettings> {
            override fun createFromParcel(source: Parcel): TextDesignLayerSettings {
                return TextDesignLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextDesignLayerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
