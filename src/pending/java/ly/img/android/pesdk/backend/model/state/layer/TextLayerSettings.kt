package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.clamp

/**
 * Settings for one text sprite layer. Unlike the text design layer, the config defaults to
 * NO_CONFIG instead of null.
 */
open class TextLayerSettings @Keep @JvmOverloads constructor(
    parcel: Parcel? = null
) : SpriteLayerSettings(parcel) {

    @Keep
    constructor(stickerConfig: TextStickerConfig) : this() {
        this.stickerConfig = stickerConfig
    }

    override fun createLayer(): TextGlLayer {
        TextGlLayer.ALLOW_SYSTEM_EMOJI
        // Throws if settingsHandler is not yet attached.
        return TextGlLayer(settingsHandler!!, this)
    }

    /**
     * Unclamped text size of the sticker.
     */
    var stickerTextSizeValue: Double by ValueImp(0.05, Double::class.javaObjectType)
        private set

    private var stickerWidthValue by ValueImp(-1.0, Double::class.javaObjectType)

    /**
     * Set the position values of the [TextLayerSettings].
     *
     * @param x x-center position of the sprite.
     * @param y y-center position of the sprite.
     * @param angle the rotation angle of the sprite.
     * @param textSize the textSize of the sprite.
     *
     * @see SpriteLayerSettings.setPosition
     */
    override fun setPosition(x: Double, y: Double, angle: Float, textSize: Double): TextLayerSettings {
        hasInitialPosition = true
        normalizedXValue = x
        normalizedYValue = y
        rotationValue = angle

        // Only a changed size is clamped and announced with TEXT_SIZE. An equal value is left
        // untouched.
        if (textSize != stickerTextSizeValue) {
            stickerTextSizeValue = MathUtils.clamp(textSize, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }
        // scalingAfter is how much clamping shrank or grew the size, and the width follows it. For
        // example, textSize 3.0 with max 1.5 stores 1.5, so scalingAfter is 0.5 and a width of 0.4
        // becomes 0.2. An unclamped size gives 1.
        val scalingAfter = stickerTextSizeValue / textSize

        stickerWidthValue *= scalingAfter

        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    /**
     * Set all position values of the sticker
     *
     * @param x x-center position of the sprite.
     * @param y y-center position of the sprite.
     * @param angle the rotation angle of the sprite.
     * @param textSize the textSize of the sprite.
     * @param stickerWidth the width of the sticker containing the text (not the text size)
     */
    fun setPosition(
        x: Double, y: Double, angle: Float,
        textSize: Double, stickerWidth: Double
    ): TextLayerSettings {
        hasInitialPosition = true
        normalizedXValue = x
        normalizedYValue = y
        rotationValue = angle

        if (textSize != stickerTextSizeValue) {
            stickerTextSizeValue = clamp(textSize, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent(Event.TEXT_SIZE)
        }
        val scalingAfter = stickerTextSizeValue / textSize

        // Here the width comes from the argument, scaled the same way. textSize 0.005 with min
        // 0.01 gives a factor of 2, so stickerWidth 0.3 is stored as 0.6. Unlike the four-argument
        // form, this also dispatches BOUNDING_BOX.
        this.stickerWidthValue = scalingAfter * stickerWidth

        dispatchEvent(Event.POSITION)
        dispatchEvent(Event.BOUNDING_BOX)
        dispatchEvent(Event.PLACEMENT_INVALID)
        return this
    }

    public override fun clone(): Any {
        return super.clone()
    }

    override val layerToolId: String
        get() = "imgly_tool_text_options"

    override fun getSpriteEventName(event: String) = Event.CLASS + "." + event

    /**
     * Returns the sticker config containing the text configuration of the sticker.
     */
    var stickerConfig: TextStickerConfig by ValueImp(
        TextStickerConfig.NO_CONFIG,
        TextStickerConfig::class.java,
        RevertStrategy.CLONE_REVERT,
        tags = *arrayOf(Event.CONFIG)
    )

    /**
     * Returns the normalized width of the sticker.
     */
    fun getStickerWidth(): Double {
        return stickerWidthValue
    }

    /**
     * Sets the normalized width of the sticker.
     */
    fun setStickerWidth(value: Double) {
        stickerWidthValue = value
        dispatchEvent(Event.BOUNDING_BOX)
        dispatchEvent(Event.PLACEMENT_INVALID)
    }

    fun getStickerTextSize(): Double {
        // Clamped again on read, so the result stays in range even if the limits are changed after
        // a size was stored.
        return MathUtils.clamp(stickerTextSizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
    }

    override fun getScaleDownFactor() = 1f

    final override fun isAllowedWithLicensed() = hasFeature(Feature.TEXT)
    override val isSingleton: Boolean
        get() = false

    override fun layerCanvasMode(): Int = 12

    override fun hasNonDefaults() = true

    /**
     * Lets listeners re-read a config that was changed without assigning stickerConfig.
     */
    open fun refreshConfig() {
        dispatchEvent(Event.CONFIG)
    }

    @ImglyEvents
    object Event {
        /**
         * getSpriteEventName prefixes CLASS and a dot, so "SpriteLayer.POSITION" maps to POSITION
         * below.
         */
        const val CLASS = "TextLayerSettings"

        /**
         * This event will be dispatched if the text size was changed.
         * It is dispatched together with [POSITION]
         */
        const val TEXT_SIZE = "$CLASS.TEXT_SIZE"

        /**
         * The event is emitted each time the x and y position, as well as rotation will be set
         * to change the sticker position on the canvas
         *
         * @see SpriteLayerSettings.setPosition
         */
        const val POSITION = "$CLASS.SpriteLayer.POSITION"

        /**
         * The event is emitted each time the Bounding Box of the sticker has changed
         */
        const val BOUNDING_BOX = "$CLASS.BOUNDING_BOX"
        const val START_TIME = "$CLASS.SpriteLayer.START_TIME"
        const val END_TIME = "$CLASS.SpriteLayer.END_TIME"
        const val CONFIG = "$CLASS.CONFIG"
        const val FLIP_HORIZONTAL = "$CLASS.SpriteLayer.FLIP_HORIZONTAL"
        const val FLIP_VERTICAL = "$CLASS.SpriteLayer.FLIP_VERTICAL"
        const val COLOR_FILTER = "$CLASS.SpriteLayer.COLOR_FILTER"
        const val EDIT_MODE = "$CLASS.EDIT_MODE"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
        const val PLACEMENT_INVALID = "$CLASS.SpriteLayer.PLACEMENT_INVALID"
    }



    companion object {
        /**
         * These limits are mutable and shared by every instance. Changing them also changes
         * getStickerTextSize for existing layers, and this range differs from the text design
         * layer's 0.05 to 2.5.
         */
        @JvmField
        var MIN_STICKER_SCALING = 0.01

        @JvmField
        var MAX_STICKER_SCALING = 1.5

        /**
         * Required by Parcelable. It rebuilds the layer through the parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
            override fun createFromParcel(source: Parcel): TextLayerSettings {
                return TextLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextLayerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
