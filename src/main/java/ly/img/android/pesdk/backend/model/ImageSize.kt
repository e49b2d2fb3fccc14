package ly.img.android.pesdk.backend.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntRange
import androidx.annotation.Size

/**
 * This class holds current image info
 */
class ImageSize : Parcelable {

    /**
     * Returns real width of the image source [Bitmap]
     */
    @JvmField
    val realWidth: Int

    /**
     * Returns real height of the image source [Bitmap]
     */
    @JvmField
    var realHeight: Int

    /**
     * Returns rotation of the image source [Bitmap]
     */
    val rotation: Int

    /**
     * Returns width of the image for NG after rotation of the image source [Bitmap]
     */
    @JvmField
    val width: Int

    /**
     * Returns height of the image for NG after rotation of the image source [Bitmap]
     */
    @JvmField
    val height: Int

    /** Width to height. */
    val aspect: Double
        get() = if (isZero) 1.0 else width.toDouble() / height.toDouble()

    /**
     * Returns [Bitmap.Config] of the image source [Bitmap]
     */
    @JvmField
    val config: Bitmap.Config

    /**
     * Create new ImageSize
     * @param width
     * @param height
     * @param rotation
     */
    constructor(@IntRange(from = 0) width: Int, @IntRange(from = 0) height: Int, rotation: Int)
            : this(width, height, Bitmap.Config.ARGB_8888, rotation)

    /**
     * Create new ImageSize
     * @param width
     * @param height
     * @param config
     * @param rotation
     */
    @JvmOverloads
    constructor(
        @IntRange(from = 0) width: Int,
        @IntRange(from = 0) height: Int,
        config: Bitmap.Config = Bitmap.Config.ARGB_8888,
        rotation: Int = 0
    ) {
        this.realWidth = width
        this.realHeight = height
        this.rotation = rotation

        // Width and height are swapped for quarter turns, so 4000x3000 with rotation 90 or 270
        // gives width 3000 and height 4000. The Kotlin remainder keeps the sign, so -90 % 180 is
        // -90 and no swap happens.
        if (rotation % 180 == 90) {
            this.width = height
            this.height = width
        } else {
            this.width = width
            this.height = height
        }
        this.config = config
    }

    /**
     * Create new ImageSize
     * @param size array [0] for [.width] array [1] for [.height]
     * @param rotation
     */
    constructor(@Size(2) size: IntArray, rotation: Int) : this(size, Bitmap.Config.ARGB_8888, rotation)

    /**
     * Create new ImageSize
     * @param size array [0] for [.width] array [1] for [.height]
     * @param config
     * @param rotation
     */
    @JvmOverloads
    constructor(@Size(2) size: IntArray, config: Bitmap.Config = Bitmap.Config.ARGB_8888, rotation: Int = 0)
            : this(size[0], size[1], config, rotation)

    /**
     * Compares only the rotated width, height and config. realWidth, realHeight and rotation are
     * ignored, so 4000x3000 rotated by 90 equals 3000x4000 with rotation 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ImageSize?

        if (width != that!!.width) return false
        return if (height != that.height) false else config == that.config
    }

    /**
     * Returns aspect ratio of the image
     * @return aspect ratio of the image
     */
    fun getAspect() = if (this.isZero) 1f else (width.toFloat() / height)

    /**
     * Returns number of pixel of the image
     * @return number of pixel of the image
     */
    fun getPixelCount() = width * height

    /**
     * Uses the same fields as equals, so equal instances get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + config.hashCode()
        return result
    }

    /**
     * Return true if [width] or [height] are zero
     */
    val isZero
        get() = width <= 0 || height <= 0

    override fun toString() = "ImageSize(width=$width, height=$height, realWidth=$realWidth, realHeight=$realHeight, " +
            "rotation=$rotation, config=$config)"

    override fun describeContents() = 0

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.realWidth)
        dest.writeInt(this.realHeight)
        dest.writeInt(this.width)
        dest.writeInt(this.height)
        dest.writeInt(this.rotation)
        dest.writeSerializable(this.config)
    }

    /**
     * readSerializable without a class argument is deprecated from API 33 on.
     */
    @Suppress("Deprecation")
    constructor(parcel: Parcel) {
        this.realWidth = parcel.readInt()
        this.realHeight = parcel.readInt()
        // The stored width and height are read back directly rather than recomputed from rotation.
        this.width = parcel.readInt()
        this.height = parcel.readInt()
        this.rotation = parcel.readInt()
        this.config = parcel.readSerializable() as Bitmap.Config
    }

    companion object {
        /**
         * A static, empty [ImageSize]
         */
        @JvmField
        val ZERO = ImageSize(0, 0, 0)

        /**
         * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageSize> = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(source: Parcel): ImageSize {
                return ImageSize(source)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }
    }
}
