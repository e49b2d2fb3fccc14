package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

/**
 * This Setting is used to configure the watermark.
 */
open class WatermarkSettings
/**
 * Create new WatermarkSettings instance.
 */
@JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    // Delegates to the superclass copy. The throws clause is kept for Java callers.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Image for watermark
     */
    var image by ValueImp<ImageSource?>(null, RevertStrategy.PRIMITIVE, Event.IMAGE)

    // The backing values hold the defaults (size 0.2, inset 0.05) and fire their events. The
    // public properties clamp before writing to them.
    private var sizeValue by ValueImp(0.2f, RevertStrategy.PRIMITIVE, Event.SIZE)

    private var insetValue by ValueImp(0.05f, RevertStrategy.PRIMITIVE, Event.INSET)

    /**
     * Specifies the inset in normalized
     *
     * @see [ly.img.android.pesdk.backend.model.state.WatermarkSettings.Alignment]
     */
    var inset: Float
        get() = insetValue
        set(value) {
            // Values are kept within 0 to 0.5, so 0.7 is stored as 0.5 and -0.1 as 0.
            insetValue = value.clamp(0f, 0.5f)
        }

    /**
     * Specifies size of the watermark in normalized
     * and relative to given source image size.
     */
    var size: Float
        get() = sizeValue
        set(value) {
            // Values are kept within 0 to 1, so 1.5 is stored as 1.
            sizeValue = value.clamp(0f, 1f)
        }

    /**
     * Alignment of the watermark
     *
     * @see [ly.img.android.pesdk.backend.model.state.WatermarkSettings.Alignment]
     */
    var alignment by ValueImp(Alignment.TOP_RIGHT, RevertStrategy.PRIMITIVE, Event.ALIGNMENT)

    /**
     * Possible alignments for [WatermarkSettings].
     */
    enum class Alignment {
        CENTER,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Events from [WatermarkSettings]
     */
    @ImglyEvents
    object Event {
        const val IMAGE = "WatermarkSettings.IMAGE"
        const val INSET = "WatermarkSettings.INSET"
        const val SIZE = "WatermarkSettings.SIZE"
        const val ALIGNMENT = "WatermarkSettings.ALIGNMENT"

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<WatermarkSettings> {
            override fun createFromParcel(source: Parcel): WatermarkSettings = WatermarkSettings(source)
            override fun newArray(size: Int): Array<WatermarkSettings?> = arrayOfNulls(size)
        }
    }
}
