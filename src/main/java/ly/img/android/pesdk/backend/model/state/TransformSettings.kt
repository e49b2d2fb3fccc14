package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import androidx.annotation.AnyThread
import androidx.annotation.FloatRange
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.abs
import kotlin.math.roundToInt

import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.CanvasMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.butMax

/**
 * Layer settings for crop, rotation and flipping.
 */
open class TransformSettings : AbsLayerSettings {

    // The minimum valid size of the crop rect in relative values
    // relative is range from 0f to 1f
    private var minRelativeSize = 0.0

    /**
     * The rotation of the picture in steps of 90 degrees, without the offset.
     */
    var orientationRotationValue: Int by ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Get the aspect config
     */
    private var aspect: CropAspectAsset? by ValueImp<CropAspectAsset?>(null, CropAspectAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Get the current aspect ration must positive value or the value -1 stand for none
     */
    private var aspectRationValue: Double by ValueImp(-1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf<String>(), null, null, null, null, null)

    /**
     * Whether the image is flipped horizontally.
     */
    private var horizontalFlippedValue: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Returns if the image is flipped horizontal or not.
     *
     * @return Return true if the image is flipped horizontal otherwise false.
     */
    val isHorizontalFlipped: Boolean
        get() = horizontalFlippedValue

    /**
     * Whether a fixed aspect is set.
     */
    private var hasFixedAspect: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Returns the current offset of the orientation.
     */
    var orientationOffset: Float by ValueImp(0F, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set

    /**
     * This is the current relative crop rect
     */
    var currentRelativeCropRect: RelativeRectFast by ValueImp(RelativeRectFast(0.0, 0.0, 1.0, 1.0, 1.0), RelativeRectFast::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf<String>(), null, null, null, null, null)
        private set

    /**
     * This Field stand for caching the generated crop rect
     */
    private val cachedCropRect = MultiRect.permanent(0f, 0f, 0f, 0f)
    private val cropRectCacheValid = AtomicBoolean(false)

    /**
     * The size of the source image is stored for caching purpose.
     */
    private val imageRect = Rect()

    /**
     * Cache for the fitRect()
     */
    private val fitRectBuffer = RectF()

    /**
     * Forced crop aspect, used as default if the image is wider than high.
     * Set by [setForceCrop].
     */
    var forcePortraitCrop: CropAspectAsset? by ValueImp<CropAspectAsset?>(null, CropAspectAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set
    /**
     * Forced crop aspect, used as default if the image is not wider than high.
     * Set by [setForceCrop].
     */
    var forceLandscapeCrop: CropAspectAsset? by ValueImp<CropAspectAsset?>(null, CropAspectAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set

    /**
     * An inline transformation of the current crop.
     * Do not use this directly to calculate.
     * Use [obtainImageTransformation] instead for correct crop calculation.
     */
    val cropTransformation = Transformation.permanent()

    /*
     * Image Rect Block
     */
    private val imageRectLock = ReentrantReadWriteLock(true)

    /*
     * Rotation Block
     */
    private val rotationLock = ReentrantReadWriteLock(true)

    /*
     * Crop Block
     */
    private val cropRectLock = ReentrantReadWriteLock(true)
    var isCropMaskEnabled: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set
    var shouldExportWithCropMask: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set
    var cropMaskColor: Int by ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set
    var cropMaskCornerRadius: Float by ValueImp(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
        private set

    init {
        // This runs for both constructors, so listeners see an initial crop rect event.
        dispatchEvent(Event.CROP_RECT)
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    @ImglyEvents
    @Suppress("MemberVisibilityCanPrivate")
    object Event {
        const val ASPECT = "TransformSettings.ASPECT"
        const val ROTATION = "TransformSettings.ROTATION"
        const val ORIENTATION = "TransformSettings.ORIENTATION"
        const val ORIENTATION_OFFSET = "TransformSettings.ORIENTATION_OFFSET"
        const val HORIZONTAL_FLIP = "TransformSettings.HORIZONTAL_FLIP"
        /**
         * Dispatched to notify that the crop rect has been manually changed.
         */
        const val CROP_RECT_TRANSLATE = "TransformSettings.CROP_RECT_TRANSLATE"
        /**
         * Dispatched to notify that the relative crop rect has been changed
         */
        const val CROP_RECT = "TransformSettings.CROP_RECT"
        const val TRANSFORMATION = "TransformSettings.TRANSFORMATION"
        const val STATE_REVERTED = "TransformSettings.STATE_REVERTED"
    }


    // region crop

    /**
     * Set a new crop rect in the screen space.
     *
     * @param cropRect the screen space crop rect.
     */
    open fun setCropRect(cropRect: MultiRect) {
        // The live relative rect is changed in place and then passed through the setter, so the
        // minimum size, cache reset and event still apply.
        val screenRelativeRect = currentRelativeCropRect
        imageRectLock.read { screenRelativeRect.set(getImageRect(), cropRect) }
        relativeCropRect = screenRelativeRect
    }

    /**
     * Set a new cropRect relative to the given image rect.
     *
     * @param cropRect The new rect for the crop
     * @param imageRect The rect of the image
     */
    open fun setCropRect(cropRect: MultiRect, imageRect: Rect) {
        val screenRelativeRect = currentRelativeCropRect
        imageRectLock.read { screenRelativeRect.set(imageRect, cropRect) }
        relativeCropRect = screenRelativeRect
    }

    /**
     * Apply a fit rect to the current crop rect to read the right result
     *
     * @param screenRect fit rect that should be applied to the crop.
     */
    open fun setFitRect(transformation: Transformation, screenRect: MultiRect) {
        val fitRectCopy = fitRectBuffer
        fitRectCopy.set(screenRect)
        // The screen rect is mapped back with the inverse transformation before it is made
        // relative. The inverted transformation is recycled right after use.
        transformation.obtainInverted().also { inverseTransformation ->
            inverseTransformation.mapRectWithoutRotation(fitRectCopy, false)
            inverseTransformation.recycle()
        }

        imageRectLock.read {
            currentRelativeCropRect.set(getImageRect(), fitRectCopy)
        }
        relativeCropRect = currentRelativeCropRect
    }
    // endregion


    override fun createLayer(): TransformUILayer {
        return TransformUILayer(settingsHandler)
    }

    override fun onBind(stateHandler: StateHandler) {
        super.onBind(stateHandler)
    }

    /**
     * Copies the values of the given @param [saveState] into the current instance.
     *
     * @param saveState A state which are saved previously to revert the settings to the given state.
     */
    override fun revertState(saveState: Settings.SaveState) {
        super.revertState(saveState)
        // The cache is not part of the saved state, so it has to be dropped after values are
        // restored.
        cropRectCacheValid.set(false)
    }

    /**
     * Returns the scale down factor used in crop mode.
     */
    override fun getScaleDownFactor(): Float {
        return DOWN_SCALE_FACTOR_IN_CROP_MODE
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Returns the rectangle that the [Transformation] will produce.
     * @param forceLimitAndAspect if true the resulting rect would be limited to the size of the source rect and to the aspect
     */
    open fun getCropRect(multiRect: MultiRect, imageRect: Rect, forceLimitAndAspect: Boolean = true): MultiRect {
        currentRelativeCropRect.getMultiRect(multiRect, imageRect)

        if (forceLimitAndAspect) {
            // Calculate new real cropRect.
            var newWidth = multiRect.width().toDouble()
            var newHeight = multiRect.height().toDouble()
            val cropAspectConfig = getAspectConfig()

            var neededAspect = newWidth / newHeight
            var hasChanged = false

            // If the crop asset is not free and the aspect is not the same
            if (!cropAspectConfig.isFreeCrop) {
                val aspect = cropAspectConfig.aspect.toDouble()
                if (neededAspect != aspect) {
                    // The crop only shrinks to reach the asset aspect. For example, 400x400 with
                    // aspect 2 becomes 400x200, and 400x400 with aspect 0.5 becomes 200x400.
                    if (aspect >= neededAspect) {
                        newHeight = newWidth / aspect
                        hasChanged = true
                    } else if (aspect < neededAspect) {
                        newWidth = newHeight * aspect
                        hasChanged = true
                    }
                    neededAspect = aspect
                }
            }

            // Check is the new cropRect stay in image boundaries
            val cropRectInImage = MultiRect.obtain(multiRect)
            // Transform the cropRect in image space
            cropTransformation.also { cT ->
                cT.setRotate(rotation, multiRect.centerX(), multiRect.centerY())
                cT.mapRectInside(cropRectInImage, imageRect, true)
            }
            val maxWidth = cropRectInImage.width().toDouble()
            val maxHeight = cropRectInImage.height().toDouble()
            val maxAspect = maxWidth / maxHeight

            // The rect is clamped to that area keeping the aspect. For example, with a needed
            // aspect of 2 and a 300x200 area, a 400-wide crop becomes 300x150.
            when {
                neededAspect >= maxAspect && newWidth > maxWidth -> {
                    newHeight = maxWidth / neededAspect
                    newWidth = maxWidth
                    hasChanged = true
                }
                neededAspect <= maxAspect && newHeight > maxHeight -> {
                    newWidth = neededAspect * maxHeight
                    newHeight = maxHeight
                    hasChanged = true
                }
            }


            // The resized rect keeps its previous center.
            if (hasChanged) {
                multiRect.set((multiRect.centerX() - newWidth / 2.0).toFloat(),
                        (multiRect.centerY() - newHeight / 2.0).toFloat(),
                        (multiRect.centerX() + newWidth / 2.0).toFloat(),
                        (multiRect.centerY() + newHeight / 2.0).toFloat())
            }

            // Transform the final output into the transformed space
            cropRectInImage.set(multiRect)

            // The rect is rotated back into image space and limited to the image. Only its center
            // is copied back, so this step moves the crop without changing the size found above.
            cropTransformation.also { cT ->
                cT.setRotate(rotation, cropRectInImage.centerX(), cropRectInImage.centerY())
                cT.mapRect(cropRectInImage)
            }

            cropRectInImage.setLimits(imageRect)
            multiRect.setCenter(cropRectInImage.centerX(), cropRectInImage.centerY())
            cropRectInImage.recycle()
        }
        return multiRect
    }

    /**
     * This method will set the crop to the same size as the original image.
     */
    @MainThread
    open fun resetCrop() {
        aspect = null
        aspectRationValue = -1.0
        hasFixedAspect = false

        // A null aspect with -1 lets getAspectConfig pick the default again, and the relative rect
        // covers the whole image.
        currentRelativeCropRect = RelativeRectFast(0.0, 0.0, 1.0, 1.0, 1.0)

        cropRectCacheValid.set(false)
        dispatchEvent(Event.ASPECT)
        dispatchEvent(Event.CROP_RECT)
    }

    /**
     * Returns a copy of the crop as relative inside the bounds.
     * Do not recycle this rect after usage
     *
     * @param imageRect The rect of the image the crop is limited to
     */
    open fun getRelativeCropRectInLimits(imageRect: Rect): RelativeRectFast {
        val cropRect = MultiRect.obtain()
        getCropRect(cropRect, imageRect)
        // The returned object is the live currentRelativeCropRect, which is why callers must not
        // recycle it.
        val relativeRect = currentRelativeCropRect
        relativeRect.set(imageRect, cropRect)
        relativeCropRect = relativeRect
        cropRect.recycle()
        // reset cache to make sure the cached crop rect in valid
        cropRectCacheValid.set(false)
        return relativeRect
    }


    /**
     * Set a new Aspect ration must be positive or the value -1 stand for none
     *
     * @param aspect aspectRatio to set
     */
    @Synchronized
    @AnyThread
    open fun setAspect(aspect: CropAspectAsset): TransformSettings {
        aspect.also {
            this.aspect = it
            // Free crop resets aspectRationValue to -1. A fixed asset without a ratio falls
            // back to -1.
            if (it.isFreeCrop) {
                hasFixedAspect = false
                aspectRationValue = -1.0
            } else {
                hasFixedAspect = true
                aspectRationValue = aspect.aspect?.toDouble()
                        ?: -1.0
            }
        }
        cropRectCacheValid.set(false)

        // The crop mask fields always follow the chosen asset, including for free crop.
        cropMaskColor = aspect.cropMaskColor
        cropMaskCornerRadius = aspect.cropMaskCornerRadius
        shouldExportWithCropMask = aspect.shouldExportCropMask()
        isCropMaskEnabled = aspect.isMaskedCrop

        dispatchEvent(Event.ASPECT)
        return this
    }

    /**
     * Set a new Aspect ration must be positive or the value -1 stand for none.
     * Does **not** dispatch event - make sure to call [notifyCropChanged] to notify listeners of changes.
     * @param value valid aspect ratio to set. `-1` means free crop.
     */
    internal fun setAspectRationValue(value: Double){
        // The cache is not invalidated here either, so callers must also cause a recompute.
        aspectRationValue = value
    }
    /**
     * This dispatches the [Event.CROP_RECT] event
     */
    open fun notifyCropChanged() {
        dispatchEvent(Event.CROP_RECT)
    }

    /**
     * Returns the current aspect config, or determines a default one if none is set.
     */
    fun getAspectConfig(): CropAspectAsset {
        var config: CropAspectAsset? = aspect
        if (config == null) {
            val assetConfig = getStateModel(AssetConfig::class.java)

            // Be aware this function may get called before the source image rect are known
            val loadState = getStateModel(LoadState::class.java)
            val imageRect = currentRelativeCropRect.getMultiRect(MultiRect.obtain(), getImageRect())
            // We want that the free/default crop has a minum width/height of 1
            val width: Float = if (imageRect.width > 1) imageRect.width else loadState.sourceSize.width.toFloat()
            val height: Float = if (imageRect.height > 1) imageRect.height else loadState.sourceSize.height.toFloat()
            imageRect.recycle()

            val max = Float.MAX_VALUE

            config = when {
                // A zero size cannot give a ratio, so free crop is chosen.
                height == 0f || width == 0f -> CropAspectAsset.FREE_CROP

                // Use the forced crop aspects
                forcePortraitCrop != null -> {
                    if (width / height > 1f) {
                        forcePortraitCrop
                    } else {
                        forceLandscapeCrop
                    }
                }
                else -> {
                    // Default settings
                    var currentDelta = max
                    var currentConfig: CropAspectAsset? = null

                    val cropAspect = width / height
                    // A free-crop asset ends the search as soon as it is reached and replaces any
                    // closer match, so it always wins when present. Otherwise the asset with the
                    // nearest ratio is chosen. The result is returned but not stored in aspect.
                    for (asset in assetConfig.getAssetMap(CropAspectAsset::class.java)) {
                        val newDelta = abs(asset.getAspect().toFloat() - cropAspect)

                        when {
                            asset.isFreeCrop -> {
                                currentConfig = asset
                                break
                            }
                            currentDelta > newDelta -> {
                                currentConfig = asset
                                currentDelta = newDelta
                            }
                        }
                    }
                    currentConfig
                }
            }

            // This is reached with an empty asset map or when no forced asset is available.
            if (config == null) {
                throw IllegalArgumentException("No CropAspectAsset found, please define one.")
            }
        }

        return config
    }
    // endregion

    /**
     * Returns the absolut crop rect of the image.
     * The value is cached because the calculation is expensive.
     */
    open fun getCropRect(multiRect: MultiRect): MultiRect {
        cropRectLock.read {
            val usedCacheValid = cropRectCacheValid.get()
            // An empty cached rect counts as a miss even when the flag says valid, so a result
            // computed before the image size was known is never served.
            if (usedCacheValid && !cachedCropRect.isEmpty) {
                multiRect.set(cachedCropRect)
                return multiRect
            }
        }

        cropRectLock.write {
            // The flag is set to valid before the rect is filled, which is safe only because
            // readers wait on the write lock. If another thread filled the cache between the read
            // and write blocks, its result is reused. Otherwise, or when the cached rect is empty,
            // the rect is computed again.
            if (!cropRectCacheValid.compareAndSet(false, true) && !cachedCropRect.isEmpty) {
                multiRect.set(cachedCropRect)
            } else {
                imageRectLock.read {
                    cachedCropRect.set(getCropRect(multiRect, getImageRect()))
                    cropRectCacheValid.set(true)
                }
            }
        }
        return multiRect
    }

    /**
     * Sets the absolute rotation, split into a 90 degree orientation and an offset.
     *
     * @param rotation rotation in degrees
     */
    fun setRotation(rotation: Float) {
        rotationLock.write {
            // Kotlin's % keeps the sign of the dividend, so the orientation can come out as
            // -360..360. The offset is taken from the unwrapped input. For example, 100 gives 90 +
            // 10, 350 gives 360 + (-10), and 460 gives 90 + 370.
            val n = (rotation % 360) / 90.0
            orientationRotationValue = n.roundToInt() * 90
            orientationOffset = rotation - orientationRotationValue
            cropRectCacheValid.set(false)
        }
        dispatchEvent(Event.ROTATION)
    }

    /**
     * Set the Rotation of the Picture in Steps of 90 Degree
     *
     * @param orientationRotation 0, 90, 180 or 270
     */
    open fun setOrientationRotation(orientationRotation: Int) {
        // Only a change between the 0/180 and the 90/270 axis swaps width and height. For example,
        // 90 to 270 keeps the rect and only stores the value.
        val differentOrientation = (orientationRotationValue % 180) != (orientationRotation % 180)

        if (differentOrientation) {
            obtainCropRect().also { cropRect ->
                val width = cropRect.width()
                val height = cropRect.height()

                // swap width and height around the center
                val left = cropRect.centerX() - height / 2.0f
                val top = cropRect.centerY() - width / 2.0f
                val right = cropRect.centerX() + height / 2.0f
                val bottom = cropRect.centerY() + width / 2.0f

                cropRect.set(left, top, right, bottom)

                if (!hasFixedAspect) {
                    // apply the inverted aspect ratio instead rotating the aspect ratio
                    setCropRect(cropRect)
                    // For a free aspect the stored value is the -1 sentinel, and 1 / -1 keeps it
                    // at -1. A real ratio is inverted, for example 1.5 becomes 0.667.
                    aspectRationValue = 1.0 / aspectRationValue
                    orientationRotationValue = orientationRotation
                    cropRectCacheValid.set(false)
                    dispatchEvent(Event.ROTATION)
                    dispatchEvent(Event.ORIENTATION)
                    dispatchEvent(Event.CROP_RECT_TRANSLATE)
                } else {
                    // Look for a crop asset with the inverted aspect ratio
                    var shouldChangeAspect = false
                    // A fixed aspect is switched only to an asset whose ratio is within 0.01 of
                    // the inverse. The loop does not stop, so the last match wins. With no match,
                    // the aspect and crop rect stay as they were and only the orientation changes.
                    val aspectRatio = 1.0 / aspectRationValue
                    for (config in getSettingsModel(AssetConfig::class.java).getAssetMap(CropAspectAsset::class.java)) {
                        if (abs(config.aspect.toDouble() - aspectRatio) < 0.01) {
                            aspect = config
                            setAspectRationValue(config.aspect.toDouble())
                            shouldChangeAspect = true
                        }
                    }
                    orientationRotationValue = orientationRotation
                    cropRectCacheValid.set(false)

                    dispatchEvent(Event.ROTATION)
                    dispatchEvent(Event.ORIENTATION)

                    // If the aspect has changed update the layout
                    if (shouldChangeAspect) {
                        setCropRect(cropRect)
                        cropRectCacheValid.set(false)
                        dispatchEvent(Event.CROP_RECT_TRANSLATE)
                        dispatchEvent(Event.ASPECT)
                    }
                }
                cropRect.recycle()
            }
        } else {
            orientationRotationValue = orientationRotation
            cropRectCacheValid.set(false)
            dispatchEvent(Event.ROTATION)
            dispatchEvent(Event.ORIENTATION)
        }
    }


    @MainThread
    open fun resetRotation() {
        // Order matters here. setRotation(0) already zeroes the orientation, so
        // setOrientationRotation(0) takes the same-axis branch and does not swap the crop rect.
        setRotation(0f)
        setHorizontalFlipped(false)
        setOrientationRotation(0)
    }

    /**
     * This method will be called on reset.
     * Call this method with `super.reset` from any derivative.
     */
    override fun reset() {
        super.reset()
        // Transform values are reset only when the TRANSFORM feature is licensed.
        if (isAllowedWithLicensed()) {
            resetAll()
        }
    }

    open fun resetAll() {
        isCropMaskEnabled = false
        shouldExportWithCropMask = false
        resetRotation()
        resetCrop()
    }

    final override fun isAllowedWithLicensed(): Boolean {
        return hasFeature(Feature.TRANSFORM)
    }

    /**
     * Returns whether a fixed aspect is set.
     */
    open fun hasFixedAspect(): Boolean {
        return hasFixedAspect
    }

    /**
     * Returns the aspect ratio that will be used for the image
     *
     * @return the current aspect ratio
     */
    open val aspectRation: Double
        get() = if (aspectRationValue != -1.0) {
            aspectRationValue
        } else getStateModel(LoadState::class.java).sourceSize.aspect

    /**
     * Calculates the absolute fit rect depending on the current image transformation
     *
     * @param cropRect the rect to write the result
     * the returned rect is the rect where the crop would start
     */
    open fun getFitRect(cropRect: MultiRect): MultiRect {
        // This is obtained before the image-rect read lock. It takes the crop lock itself, which
        // then takes the image-rect lock, so the locks are taken in the order crop first, then
        // image rect.
        val transformation = obtainImageTransformation()
        return imageRectLock.read {
            getFitRect(cropRect, transformation, getImageRect())
        }
    }

    /**
     * Calculates the absolute fit rect depending on the current rotation and image rect size
     *
     * @param cropRect the rect to write the result
     * @param transformation the image transformation
     * the returned rect is the rect where the crop would start
     */
    open fun getFitRect(cropRect: MultiRect, transformation: Transformation): MultiRect {
        return imageRectLock.read {
            getFitRect(cropRect, transformation, getImageRect())
        }
    }

    open fun getFitRect(cropRect: MultiRect, transformation: Transformation, imageRect: Rect): MultiRect {
        getCropRect(cropRect, imageRect).also { rect ->
            transformation.mapRectWithoutRotation(rect, false)
        }
        return cropRect
    }

    /**
     * Get the final fit rect in screen space
     * @see [getFitRect] this like [getFitRect] but this method allocates a new [MultiRect]
     *
     * @param transformation the image transformation
     * @return returned rect is the rect where the crop would start.
     * Returned value needs to be recycled manually.
     */
    open fun obtainFitRect(transformation: Transformation): MultiRect {
        return imageRectLock.read {
            val outRect = MultiRect.obtain()
            getFitRect(outRect, transformation, getImageRect())
        }
    }

    /**
     * Returns a new transformation that rotates and flips the image around the center of the crop rect.
     */
    open fun obtainImageTransformation(): Transformation {
        val cropRect = obtainCropRect()
        val cX = cropRect.centerX()
        val cY = cropRect.centerY()
        cropRect.recycle()

        val transformation = Transformation.obtain()
        // The mirror is applied after the rotation, both about the crop center.
        transformation.setRotate(rotation, cX, cY)

        if (isHorizontalFlipped) {
            transformation.postScale(-1f, 1f, cX, cY)
        }
        return transformation
    }
    // endregion

    // Orient Block

    /**
     * This method flipped the current rotation
     */
    @MainThread
    open fun flipVertical() {
        // A vertical flip is a 180 degree turn plus a horizontal mirror.
        setRotation(rotation + 180)
        setHorizontalFlipped(!isHorizontalFlipped)
    }

    /**
     * This method flipped the current rotation
     */
    @MainThread
    open fun flipHorizontal() {
        setHorizontalFlipped(!isHorizontalFlipped)
    }

    /**
     * Use this method to change the layer orientation inside the layer canvas.
     * The state holds the position values inside layer space. So any transformation from outside has to Rotate
     * the the current state.
     */
    open fun changeOrientationCCW() {
        // Mirroring reverses the sense of rotation, so the flipped table turns the other way.
        // Values outside 0, 90, 180 and 270, such as 360 from setRotation, map to 0.
        val rotation = orientationRotation
        setOrientationRotation(when {
            isHorizontalFlipped -> when (rotation) {
                0 -> 90
                90 -> 180
                180 -> 270
                else -> 0
            }
            else -> when (rotation) {
                0 -> 270
                180 -> 90
                270 -> 180
                else -> 0
            }
        })
    }

    /**
     * Use this method to change the layer orientation inside the picture.
     *
     * @see .changeOrientationCCW
     */
    open fun changeOrientationCW() {
        // This is the mirror of changeOrientationCCW. Values outside the table fall back to 0.
        val rotation = orientationRotation
        setOrientationRotation(when {
            isHorizontalFlipped -> when (rotation) {
                0 -> 270
                90 -> 0
                180 -> 90
                270 -> 180
                else -> 0
            }
            else -> when (rotation) {
                0 -> 90
                90 -> 180
                180 -> 270
                else -> 0
            }
        })
    }

    /**
     * Sets whether the image is flipped horizontally.
     *
     * @param horizontalFlipped true if the image should be flipped horizontally.
     */
    fun setHorizontalFlipped(horizontalFlipped: Boolean) {
        horizontalFlippedValue = horizontalFlipped
        cropRectCacheValid.set(false)
        dispatchEvent(Event.HORIZONTAL_FLIP)
    }

    /**
     * This method will set the absolute offset rotation of the current image set.
     *
     * @param orientationOffset Use this method to add some angle to the main rotation. (None 90deg angel)
     */
    fun setOrientationOffsetRotation(@FloatRange(from = -360.0, to = 360.0) orientationOffset: Float) {
        // Only the offset changes here. The 90 degree orientation stays as it is.
        rotationLock.write {
            this.orientationOffset = orientationOffset
            cropRectCacheValid.set(false)
        }
        dispatchEvent(Event.ROTATION)
        dispatchEvent(Event.ORIENTATION_OFFSET)
    }

    /**
     * Sets the forced crop aspects by their asset ids.
     * If one of them can't be found, the other one is used for both.
     */
    @MainThread
    open fun setForceCrop(forceLandscapeCrop: String, forcePortraitCrop: String) {
        val assetConfig = getSettingsModel(AssetConfig::class.java)
        this.forcePortraitCrop = assetConfig.getAssetById(CropAspectAsset::class.java, forcePortraitCrop)
        this.forceLandscapeCrop = assetConfig.getAssetById(CropAspectAsset::class.java, forceLandscapeCrop)
        // A missing id falls back to the other asset. If both are missing, both stay null and
        // getAspectConfig uses its default search.
        if (this.forceLandscapeCrop == null) {
            Log.e("PESDK", "Can't find aspect asset with id:$forceLandscapeCrop")
            this.forceLandscapeCrop = this.forcePortraitCrop
        }
        if (this.forcePortraitCrop == null) {
            Log.e("PESDK", "Can't find aspect asset with id:$forcePortraitCrop")
            this.forcePortraitCrop = this.forceLandscapeCrop
        }
    }

    /**
     * Same as calling [getCropRect]
     */
    open fun obtainCropRect(): MultiRect {
        return getCropRect(MultiRect.obtain())
    }

    @Deprecated("")
    @VisibleForTesting
    override fun bringToFront() {}

    override fun isSingleton(): Boolean {
        return true
    }

    /**
     * Returns true if any transformation differs from the defaults.
     */
    override fun hasNonDefaults(): Boolean {
        // An offset under 0.001 degrees counts as unrotated.
        return (!currentRelativeCropRect.similarValues(0.0, 0.0, 1.0, 1.0)
                || abs(orientationOffset) > 0.001f
                || aspect?.isFreeCrop == false || orientationRotationValue != 0 || horizontalFlippedValue)
    }

    /**
     * Returns true if the current crop rect does not match the aspect of a non-free crop asset.
     */
    open fun needForceCrop(): Boolean {
        val config = aspect ?: getAspectConfig()
        // The crop rect is read without forcing, so a mismatch with the asset aspect stays
        // visible. Free crop never needs forcing, and the tolerance is 0.01.
        val cropRect = getCropRect(MultiRect.obtain(), getImageRect(), false)
        val cropAspect = cropRect.width() / cropRect.height()
        cropRect.recycle()
        val result = abs(config.aspect.toFloat() - cropAspect)
        return !config.isFreeCrop && result > 0.01
    }

    override fun getLayerToolId(): String {
        return "imgly_tool_transform"
    }

    override fun layerCanvasMode(): Int? {
        return CanvasMode.DISABLE_CROP or CanvasMode.DISABLE_STATIC_LAYER
    }

    /**
     * The rotation of the state.
     */
    val rotation: Float
        get() = rotationLock.read {
            // Adding 360 before % 360 keeps the result positive for sums down to -360. For
            // example, 360 + (-10) gives 350, and -90 + (-10) gives 260.
            val value = orientationRotationValue + orientationOffset + 360
            return@read value % 360
        }

    fun getOrientationOffsetRotation(): Float {
        return orientationOffset
    }

    /**
     * Returns the current orientation of the image without any offset.
     */
    open val orientationRotation: Int
        get() = orientationRotationValue


    /**
     * This returns the rect of the source image in which the crop must fit.
     */
    fun getImageRect(): Rect {
        val sImageRect = imageRect

        // The rect is filled lazily from LoadState. A zero source size leaves it empty, so it is
        // read again on the next call.
        if (sImageRect.isEmpty) {
            imageRectLock.write {
                val size = getStateModel(LoadState::class.java).sourceSize
                sImageRect.set(0, 0, size.width, size.height)
            }
        }
        return sImageRect
    }

    @OnEvent(value = [LoadState.Event.SOURCE_INFO])
    @MainThread
    open fun onImageRectChanged(loadState: LoadState) {
        val imageSize = loadState.sourceSize
        // update the image rect and invalidate the cached crop rect
        imageRectLock.write {
            // getImageRect may take the write lock again, which this reentrant lock allows.
            getImageRect().set(0, 0, imageSize.width, imageSize.height)
            cropRectCacheValid.set(false)
        }
        // Reapplies the stored aspect, or stores the default one, so mask fields and events follow
        // the new image.
        setAspect(getAspectConfig())
        // The minimum relative crop is MIN_SIZE_IN_PIXEL over the shorter side, kept at most 1.0.
        // For example, 8 / 3000 gives about 0.0027, and images under 8 px give 1.0.
        minRelativeSize = (MIN_SIZE_IN_PIXEL.toDouble() /
                Math.min(imageSize.width, imageSize.height)).butMax(1.0)

        // Save new values as default values.
        saveInitState()
    }

    /**
     * The current relative crop rect.
     * x, y are in Range `0 < value < 1`
     * Do not recycle this rect after usage
     */
    var relativeCropRect: RelativeRectFast
        @Deprecated("")
        get() {
            return currentRelativeCropRect
        }
        set(cropRect) {
            // The crop is enlarged to the minimum about its center, keeping its ratio of relative
            // values. For example, with a minimum of 0.01, a 0.004 x 0.002 rect has aspect 2 and
            // becomes 0.02 x 0.01. The passed rect is changed in place.
            if (cropRect.width() < minRelativeSize || cropRect.height() < minRelativeSize) {
                // Enlarge the crop rect to the minimum size, keeping its aspect
                var width = minRelativeSize
                var height = minRelativeSize
                val cropAspect = cropRect.width().toDouble() / cropRect.height().toDouble()

                if (cropAspect > 1.0) {
                    width *= cropAspect
                } else {
                    height /= cropAspect
                }

                width /= 2.0
                height /= 2.0

                // Keep the center
                cropRect.set(cropRect.centerX() - width, cropRect.centerY() - height,
                        cropRect.centerX() + width, cropRect.centerY() + height)
            }

            currentRelativeCropRect = cropRect
            cropRectCacheValid.set(false)
            dispatchEvent(Event.CROP_RECT_TRANSLATE)
        }

    companion object {
        /**
         * The scale down factor used in crop mode.
         */
        @JvmField
        var DOWN_SCALE_FACTOR_IN_CROP_MODE = 1.25f

        /**
         * The minimum crop size in pixels.
         */
        @JvmField
        var MIN_SIZE_IN_PIXEL = 8

        /**
         * Parcelable needs a static CREATOR. It restores through the parcel constructor.
         */
        private object PermanentCreator : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel): TransformSettings {
                return TransformSettings(source)
            }

            override fun newArray(size: Int): Array<TransformSettings?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TransformSettings> = PermanentCreator
    }

}
