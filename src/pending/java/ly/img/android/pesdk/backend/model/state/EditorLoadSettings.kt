package ly.img.android.pesdk.backend.model.state

import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import kotlin.math.roundToInt
import ly.img.android.PESDK
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.BitmapFactoryUtils

/**
 * Settings for loading and caching an Image.
 */
@Suppress("EXPERIMENTAL_API_USAGE_ERROR", "DeprecatedCallableAddReplaceWith", "MemberVisibilityCanBePrivate")
@Deprecated("Please use LoadSettings instead")
open class EditorLoadSettings : ImglySettings {

    //region Variable

    /**
     * In case you don't want to use value imps: here is the fake LoadSettings interface
     */
    private val loadSettings = lazy { getStateModel(LoadSettings::class.java) }

    /**
     * The lookup is lazy, so the LoadState model is fetched on first access rather than during
     * construction.
     */
    private val loadStateLazy = lazy { getStateModel(LoadState::class.java) }

    val loadState: LoadState
        get() = loadStateLazy.value
    //endregion

    //region Constructor
    /**
     * Create load settings.
     */
    constructor() : super()

    /**
     * Used to recreate this class from Parcelable.
     *
     * @param parcel from which the settings should be read.
     */
    constructor(parcel: Parcel) : super(parcel)
    //endregion

    //region Source Image
    /**
     * Sets the image source that will be loaded and to cut out the result from editing.
     *
     * @param imagePath the image uri / uri to where the image is stored.
     * @return This instance for chaining.
     */
    open fun setImageSource(imagePath: Uri): EditorLoadSettings {
        // Nothing is stored here. The value is written to LoadSettings, and imageSource reads it
        // back from there.
        loadSettings.value.source = imagePath
        return this
    }

    /**
     * The Uri to where the source image is stored / awaited to be stored.
     */
    var imageSource: Uri?
        get() = loadSettings.value.source
        set(value) {
            loadSettings.value.source = value
        }
    //endregion

    //region Load Information

    /**
     * Return if the current load settings has a size.
     */
    open fun hasSize(): Boolean = !loadState.sourceSize.isZero

    /**
     * The exif orientation of the source.
     */
    val sourceAngle: Int
        get() = loadState.sourceSize.rotation

    /**
     * Return the width of the source image.
     *
     * The orientation parameter will be already applied.
     *
     * @return the rotatedSize with if the source image.
     * @see sourceHeight
     */
    val sourceWidth: Int
        get() = loadState.sourceSize.width

    /**
     * Return the height of the source image.
     *
     * The orientation parameter will be already applied.
     *
     * @return the rotatedSize with if the source image.
     * @see sourceWidth
     */
    val sourceHeight: Int
        get() = loadState.sourceSize.height

    /**
     * Return the width of the source image.
     *
     * The orientation parameter will not be applied.
     * It is the real width of the source imageSize.
     *
     * @return the with if the source image.
     */
    val realImageSourceWidth: Int
        get() = loadState.sourceSize.realWidth

    /**
     * Return the height of the source image.
     *
     * The orientation parameter will not be applied.
     * It is the real height of the source imageSize.
     *
     * @return the height if the source image.
     */
    val realImageSourceHeight: Int
        get() = loadState.sourceSize.realHeight


    val imageAspect: Double
        get() = loadState.sourceSize.aspect


    /**
     * A null loaded source reports UNSUPPORTED rather than null.
     */
    val imageFileFormat: ImageFileFormat
        get() = loadState.imageSource?.imageFormat ?: ImageFileFormat.UNSUPPORTED

    //endregion

    @Deprecated("This method is removed without replacement")
    open fun getPreviewImage(): Bitmap = getPreviewImage(defaultImageSource)

    open fun getPreviewImage(fallback: ImageSource): Bitmap {
        // This converts the preview resolution in dp to pixels. With the default of 64, a density
        // of 2.0 gives 128 and 1.5 gives 96.
        val targetSize = (PREVIEW_RESOLUTION_IN_DPI * PESDK.getAppResource().displayMetrics.density).roundToInt()
        // The loaded source is requested at the scaled size. If it is missing or returns null, the
        // fallback is used at the scaled size. If that also fails, a mutable ARGB_8888 copy of
        // NOTHING_BITMAP is returned, so the result is never null.
        return loadState.imageSource?.getBitmap(targetSize, targetSize, false)
                ?: fallback.getBitmap(targetSize, targetSize, false)
                ?: BitmapFactoryUtils.NOTHING_BITMAP.copy(Bitmap.Config.ARGB_8888, true)
    }

    /**
     * Always false, so these settings never report non-default values.
     */
    override fun hasNonDefaults(): Boolean = false

    //region Parcelable methods
    /**
     * You don't have to implement parcelable.
     */
    override fun describeContents() = 0

    override fun clone(): Any = super.clone()
    //endregion

    companion object {

        /**
         * Default preview resolution the preview image will be loaded. It resolution should be low to save memory
         */
        @JvmField
        var PREVIEW_RESOLUTION_IN_DPI = 64

        // This is created once and shared by every instance through the companion object.
        @JvmField
        val defaultImageSource: ImageSource = ImageSource.create(R.drawable.imgly_filter_preview_photo)

        /**
         * Creator to generate this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EditorLoadSettings> = object : Parcelable.Creator<EditorLoadSettings> {
            // Like the other settings, this rebuilds through the Parcel constructor.
            override fun createFromParcel(source: Parcel) = EditorLoadSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<EditorLoadSettings>(size)
        }

    }

    /**
     * Return if the Rect is outside a given source image.
     *
     * @param chunkRect defines the source area.
     * @return true if the rect is outside a given source image.
     */
    open fun isRectOutsideTheRawImage(chunkRect: Rect): Boolean {
        // A broken source always yields false. Otherwise the rect counts as outside when it is
        // under 2 px in either dimension or lies entirely past an edge. The check uses real,
        // unrotated dimensions, so with a real width of 4000, a left of 4000 is outside.
        return !isSourceBroken &&
                (chunkRect.width() < 2 || chunkRect.height() < 2 ||
                        chunkRect.right <= 0 || chunkRect.bottom <= 0 ||
                        chunkRect.left >= realImageSourceWidth || chunkRect.top >= realImageSourceHeight)
    }

    /**
     * This is only true when LoadState marks the source type as BROKEN.
     */
    val isSourceBroken: Boolean
        get() = loadState.sourceType == LoadState.SourceType.BROKEN

    /**
     * The event strings carry the LoadSettings and LoadState prefixes rather than
     * EditorLoadSettings, so these constants name events dispatched under those names.
     */
    object Event {
        /**
         * Event that get send if the value for [imageSource] it set the original image.
         */
        @Deprecated("Use LoadState.Event.SOURCE")
        const val SOURCE_IMAGE = "LoadSettings.SOURCE"
        /**
         * Event that get send if the for [imageSource] and 'sourceAngle' and the size was loaded.
         *
         * @see getImageSource
         * @see getRealImageSourceHeight
         * @see getRealImageSourceWidth
         * @see getSourceAngle
         * @see getSourceHeight
         * @see getSourceWidth
         */
        @Deprecated("Use LoadState.Event.SOURCE_INFO")
        const val SOURCE_IMAGE_INFO = "LoadState.SOURCE_INFO"
        /**
         * Event that get send if the image is broken.
         */
        @Deprecated("Use LoadState.Event.SOURCE_IS_BROKEN")
        const val IMAGE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN"
    }

}
