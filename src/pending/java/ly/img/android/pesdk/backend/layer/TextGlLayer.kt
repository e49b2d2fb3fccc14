/*
 * Draws a text sticker on the image through OpenGL and lets the user move, scale, rotate and
 * resize its wrapping width by touch. The text layout lives in a TextInBoundsDrawer whose
 * main-thread state is pushed to a worker-side copy. From that copy the layer paints either a
 * cached preview texture on a background thread (textureRunnable) or, outside preview, a texture
 * rendered directly at the requested region size; both go through drawText and are drawn with
 * GlLayerRect and GlProgramStickerDraw. Text coordinates use a unit where 1000 equals the sprite
 * height, so every conversion multiplies by sourceHeight / 1000. setImageRect must run first: it
 * sets imageRectSet, which glSetup and refreshTexture check, and the flags cacheLoading,
 * refreshPending and textureValid coordinate the main thread with the worker.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.opengl.GLES20

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

import ly.img.android.opengl.canvas.GlLayerRect
import ly.img.android.opengl.textures.GlCanvasTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.EventListenerInterface
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.layer.AdjustableBoundingBoxUIElement
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.ThreadUtils.MainThreadRunnable
import ly.img.android.pesdk.utils.ThreadUtils.ReplaceThreadRunnable
import ly.img.android.pesdk.utils.ThreadUtils.SequencedThreadRunnable
import ly.img.android.pesdk.utils.TransformedMotionEvent
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.orthogonalDistanceTo

/**
 * This is the layer you can use to place text onto the image.
 * Read more on [TextLayerSettings]
 */
@SuppressLint("ViewConstructor")
open class TextGlLayer(stateHandler: StateHandler, private val settings: TextLayerSettings) :
    AbstractSpriteLayer(stateHandler, settings), EventListenerInterface {

    /**
     * Fetched on first use, so the state model is looked up only when the crop rect or flip state
     * is actually needed.
     */
    private val transformSettingsLazy = lazy { stateHandler.getStateModel(TransformSettings::class.java) }

    private val loadStateLazy = lazy { stateHandler.getStateModel(LoadState::class.java) }

    /**
     * Gesture output: rebuilt from pendingVector plus the touch difference on every move event,
     * then written back to the settings.
     */
    private val stickerVector = TransformedVector()
    /**
     * Snapshot of the sticker taken at each gesture checkpoint; moves are applied relative to this
     * so the difference is cumulative, not incremental.
     */
    private val pendingVector = TransformedVector()
    /**
     * Tracks the width handle during an adjust gesture: its destination is the handle's screen
     * position, its radius is the width at gesture start.
     */
    private val radiusVector = TransformedVector()


    /**
     * Set by setImageRect so the next imageSize read re-queries the source size from LoadState.
     */
    private var sourceSizePending = true
    /**
     * Recomputes the cached size while sourceSizePending is set or the stored size is zero,
     * clearing the flag as it reloads.
     */
    private val imageSizeRef: SingletonReference<ImageSize> =
        SingletonReference({ sourceSizePending || it.isZero }) {
            sourceSizePending = false
            loadStateLazy.value.sourceSize
        }

    /**
     * Source image size in pixels, used to map relative sprite values to image and screen
     * coordinates.
     */
    internal val imageSize: ImageSize
        get() = imageSizeRef.value

    /**
     * Size the worker should render the preview texture at, written by loadBitmapCache and read by
     * textureRunnable.
     */
    private val cacheSize = intArrayOf(0, 0)
    /**
     * Last requested texture size; a zero entry means no texture exists, which forces the next
     * loadBitmapCache to reload.
     */
    private val textureSize = intArrayOf(0, 0)

    private val textDrawer = TextInBoundsDrawer()
    private val backgroundPaint = Paint()
    private val boundingBox = AdjustableBoundingBoxUIElement()
    /**
     * Snapping configuration is read from the companion fields when the layer is built, so
     * changing them only affects layers created afterwards.
     */
    private val snappingHelper = SnappingHelper(
        SNAP_RANGE_IN_DP,
        SNAP_PADDING_LEFT,
        SNAP_PADDING_TOP,
        SNAP_PADDING_RIGHT,
        SNAP_PADDING_BOTTOM,
        SNAP_TO_HORIZONTAL_CENTER,
        SNAP_TO_VERTICAL_CENTER,
        SORTED_ROTATION_SNAP_POINTS,
        stateHandler
    )

    @get:MainThread
    internal val stickerConfig get() = settings.stickerConfig

    private val glTexture: GlCanvasTexture by SetupInit {
        // Linear filtering keeps the text smooth when the cached texture is drawn at a slightly
        // different size than it was rendered at.
        GlCanvasTexture().also { it.setBehave(GLES20.GL_LINEAR) }
    }

    private val glLayerRect: GlLayerRect by SetupInit {
        GlLayerRect()
    }

    private val glProgramSticker: GlProgramStickerDraw by SetupInit {
        GlProgramStickerDraw()
    }

    /**
     * Serializes worker-side texture renders so two runs never draw into glTexture at the same
     * time.
     */
    private val lock = ReentrantLock()

    private val textureRunnable = object : ReplaceThreadRunnable(
        "TextRenderer" + System.identityHashCode(this) + System.identityHashCode(null)
    ) {
        @WorkerThread
        override fun run() {
            // Everything runs under the lock, and the finally block always clears cacheLoading and
            // posts afterTextureUpdated, even when setup is not done or nothing is drawn.
            lock.withLock {
                try {
                    if (isSetupDone) {
                        // Takes the latest state pushed by pushStateToWorker so the worker never
                        // reads the main-thread drawer.
                        val workerSafe = textDrawer.workerSafe.update()
                        // Texture dimensions are limited to 1..2048 pixels per side.
                        val maxTextureSize = cacheSize[0].clamp(1, 2048)
                        val maxTextureSize2 = cacheSize[1].clamp(1, 2048)

                        // The text rect in drawer units; the canvas is scaled from this rect to
                        // the texture size, e.g. a 4000x800 rect into a 1000x200 texture gives a
                        // scale of 0.25 on both axes.
                        val theTextureSize = workerSafe.obtainRealRectWithBounds()
                        if (maxTextureSize < 1 || maxTextureSize2 < 1) {
                            theTextureSize.recycle()
                            return
                        }
                        glTexture.setSize(maxTextureSize, maxTextureSize2)
                        glTexture.lockCanvas()?.let { canvas ->
                            try {
                                // Clearing first keeps glyphs from the previous render from
                                // showing through where the new text is transparent.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                canvas.scale(
                                    maxTextureSize / theTextureSize.width(),
                                    maxTextureSize2 / theTextureSize.height()
                                )

                                drawText(canvas, settings.stickerConfig, workerSafe)
                            } finally {
                                glTexture.unlock()
                            }
                        }

                        theTextureSize.recycle()
                        // Only after a successful draw may onDrawLayer use the cached texture in
                        // preview mode.
                        textureValid = true
                    }
                } finally {
                    cacheLoading = false
                    afterTextureUpdated.invoke()
                }
            }
        }

    }

    /**
     * Runs on the main thread after each texture render: redraws, then replays a refresh that was
     * requested while the render was in progress.
     */
    private val afterTextureUpdated = object : MainThreadRunnable() {
        @MainThread
        override fun run() {
            render()
            if (refreshPending) {
                refreshPending = false
                refreshTexture(false)
            }
        }
    }
    /**
     * Posted from the GL thread in onDrawLayer, since loadBitmapCache must run on the main thread
     * where the screen transformation is read.
     */
    private val requestCacheReloading = object : MainThreadRunnable() {
        @MainThread
        public override fun run() {
            loadBitmapCache(false)
        }
    }


    init {
        val fontName = "FontLoader_" + System.identityHashCode(this) + System.identityHashCode(null)

        // Loads the external font on a worker, then rebuilds the texture on the main thread so the
        // text is measured and drawn with the loaded typeface.
        val fontLoader = object : SequencedThreadRunnable(fontName) {
            @WorkerThread
            override fun run() {
                settings.stickerConfig.loadExternalFont()
                object : MainThreadRunnable() {
                    @MainThread
                    override fun run() {
                        refreshTexture(false)
                    }
                }.invoke()
            }
        }

        // Makes the host call onDrawUI so the bounding box and snap guides can be drawn.
        willDrawUi = true
        fontLoader.invoke()
    }


    private val bitmapPaint = Paint().apply {
        /**
         * Filter to make the image smoother.
         */
        isFilterBitmap = true
    }

    /**
     * True if a texture refresh was requested while the cache was loading.
     */
    @Volatile
    private var refreshPending: Boolean = false


    @Volatile
    private var cacheLoading = false

    /**
     * Set at the end of setImageRect; until then glSetup fails and refreshTexture does nothing.
     */
    private var imageRectSet = false
    /**
     * Whether the cached preview texture holds a completed render; cleared when uploading it
     * fails.
     */
    private var textureValid = false

    /**
     * Only set when ALLOW_SYSTEM_EMOJI is on and the text contains emoji; switches drawText to the
     * extra emoji bitmap pass.
     */
    private var containsEmoji = false

    fun getEmojiImagePaint(): Paint = bitmapPaint

    @WorkerThread
    override fun afterGlSetupDone() {
        // Sync refresh so the first texture is rendered immediately instead of being queued behind
        // a pending load.
        refreshTexture(true)
    }

    @WorkerThread
    override fun glSetup(): Boolean {
        // Returning false while no image rect is known defers GL setup until setImageRect has run.
        if (!imageRectSet) return false
        cacheLoading = false
        // Zeroing the recorded size makes the next loadBitmapCache treat the texture as missing
        // and render it again.
        textureSize[0] = 0
        textureSize[1] = 0
        return true
    }

    /**
     * Returns true if the layer is hit on a specific coordinate.
     * You can use this to check if the layer should be deselect or forwarding event to this layer.
     *
     * @param event The [TransformedMotionEvent] you want to check.
     * @return True if the sticker is clicked on a specific coordinate.
     */
    @MainThread
    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
        // Each obtained object is chained onto the mark so one mark.recycle() releases them all.
        val mark = RecyclerMark.obtain()
        val recycle: MultiRect = obtainSpriteDestinationRect(imageToScreenUITransformation).let {
            // Add degree of freedom because the frame we draw is bigger than the bitmap
            mark.last.setAlsoRecyclable(it)
            mark.last = it
            it
        }.apply {
            // Enlarges the hit area by 10 dp on every side, e.g. 30 pixels on a screen with
            // density 3.
            addMargin(10 * uiDensity)
        }
        val transformation = obtainSpriteMatrix().also {
            it.postConcat(imageToScreenUITransformation)
            mark.last.setAlsoRecyclable(it)
            mark.last = it
        }
        // Hit-tests the first pointer against the local sprite rect placed on screen by the sprite
        // matrix combined with the image-to-screen transformation.
        return event.isPositionHitting(0, recycle, transformation).also {
            mark.recycle()
        }
    }

    /**
     * Synchronized because both the worker texture render and onDrawLayer on the GL thread call it
     * and share backgroundPaint.
     */
    @Synchronized
    @WorkerThread
    open fun drawText(
        canvas: Canvas,
        config: TextStickerConfig,
        workerSafe: TextInBoundsDrawer.WorkerSafe
    ) {
        val paint = workerSafe.getPaint()

        backgroundPaint.color = config.backgroundColor
        // The translate below moves the text rect's top-left corner to the canvas origin, so
        // callers only scale or map from a rect that starts at zero.
        val textureSize = workerSafe.obtainRealRectWithBounds()
        canvas.save()
        try {
            canvas.translate(-textureSize.left, -textureSize.top)

            canvas.drawRect(textureSize, backgroundPaint)
            if (containsEmoji) {
                // Emoji are drawn from a downscaled bitmap behind the text
                val scaleFactor = 4
                // Quarter-size bitmap: a 800x200 text rect gives a 200x50 bitmap, which is then
                // stretched back over the whole rect.
                val backgroundTexture = Bitmap.createBitmap(
                    (textureSize.width() / scaleFactor).roundToInt(),
                    (textureSize.height() / scaleFactor).roundToInt(), Bitmap.Config.ARGB_8888
                )
                val textMask = Canvas(backgroundTexture)
                textMask.save()
                textMask.scale(1f / scaleFactor, 1f / scaleFactor)
                textMask.translate(-textureSize.left, -textureSize.top)

                // First pass paints the text in white into the mask; the second pass with DST_OUT
                // and a stroke of 2 * 4 = 8 drawer units erases the glyphs plus an outline around
                // them.
                paint.color = Color.WHITE
                workerSafe.draw(textMask, true)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                paint.style = Paint.Style.FILL_AND_STROKE
                paint.strokeWidth = 2f * scaleFactor
                workerSafe.draw(textMask, false)

                // Restores style and xfermode because the same paint is used for the final text
                // draw below.
                paint.style = Paint.Style.FILL
                paint.xfermode = null
                textMask.restore()
                canvas.drawBitmap(backgroundTexture, null, textureSize, bitmapPaint)

            }
            textureSize.recycle()
            // The final text pass uses the configured color on top of the background and any emoji
            // bitmap.
            paint.color = config.color
            workerSafe.draw(canvas, false)
        } finally {
            canvas.restore()
        }
    }

    /**
     * Places the UI bounding box on screen: position and rotation from the sprite vector mapped
     * through the image-to-screen transformation, size from the unrotated screen sprite rect.
     */
    private fun updateBoundingBox() {
        val transformSpriteRect = obtainSpriteDestinationRect(imageToScreenUITransformation)
        val vector = TransformedVector.obtain().apply {
            updateTransformation(imageToScreenUITransformation, imageSize.width, imageSize.height)
            setRelativeSource(
                settings.spriteX,
                settings.spriteY,
                settings.stickerWidth,
                settings.stickerTextSize,
                settings.stickerRotation
            )
        }

        boundingBox.apply {
            val screenToImage = MultiRect.obtain()
            worldTransformation = imageToScreenUITransformation
            setPos(vector.sourcePositionX, vector.sourcePositionY)
            rotation = vector.sourceRotation
            screenToImage.recycle()

            transformSpriteRect.also {
                setSize(it.width(), it.height())
                it.recycle()
            }
            vector.recycle()
        }

    }

    /**
     * Picks the drawer state by thread: the UI thread reads the main drawer, any other thread
     * reads the worker copy, so render threads never see half-updated layout. The caller owns and
     * must recycle the result.
     */
    private fun obtainTextBounds(): MultiRect {
        val textDrawerBounds = if (ThreadUtils.thisIsUiThread()) {
            textDrawer.getRealBounds(MultiRect.obtain())
        } else {
            textDrawer.workerSafe.getRealBounds(MultiRect.obtain())
        }
        return textDrawerBounds
    }

    @AnyThread
    open fun obtainSpriteScreenBounds(withRotation: Boolean = true): MultiRect {
        val vector = obtainSpriteVector(imageToScreenUITransformation)

        val transformSpriteRect = obtainTextBounds().apply {
            // Converts drawer units to screen pixels, e.g. a destination height of 60 gives a
            // factor of 0.06.
            val factor = vector.destinationHeight / 1000f
            offset(-right / 2, -bottom / 2)
            // Adds a fifth of a line height around the text so the frame does not touch the
            // glyphs.
            addMargin(textDrawer.getLineHeight() / 5)
            scaleSize(factor)
            // Re-centers on the origin after scaling so the translate below puts the rect's center
            // at the sprite position.
            offset(-centerX(), -centerY())
        }

        Transformation.obtain().apply {
            // Move to position
            postTranslate(vector.destinationPositionX, vector.destinationPositionY)
            // Horizontal flip
            if (settings.isHorizontalFlipped) {
                postScale(
                    -1f,
                    1f,
                    vector.destinationPositionX,
                    vector.destinationPositionY
                )
            }

            if (withRotation) {
                postRotate(
                    vector.destinationRotation,
                    vector.destinationPositionX,
                    vector.destinationPositionY
                )
            }

            mapRect(transformSpriteRect)
        }.recycle()
        vector.recycle()
        return transformSpriteRect
    }

    /**
     * Moves, flips and rotates to the sprite's source position.
     *
     * @return a new obtained [Transformation] of the sprite
     *
     * @see obtainSpriteDestinationRect
     */
    @AnyThread
    open fun obtainSpriteMatrix(): Transformation = obtainSpriteVector(null).let { vector ->
        Transformation.obtain().apply {
            // Move to position
            postTranslate(vector.sourcePositionX, vector.sourcePositionY)
            // Horizontal flip
            if (settings.isHorizontalFlipped) {
                postScale(-1f, 1f, vector.sourcePositionX, vector.sourcePositionY)
            }
            postRotate(vector.sourceRotation, vector.sourcePositionX, vector.sourcePositionY)
        }.also {
            vector.recycle()
        }
    }

    /**
     * Centers the text bounds and scales them to the sprite size.
     *
     * @return a new obtained [MultiRect] representing the sprite bounds
     *
     * @see obtainSpriteMatrix
     */
    @AnyThread
    open fun obtainSpriteDestinationRect(transformation: Transformation): MultiRect {
        val vector = obtainSpriteVector(transformation)

        return obtainTextBounds().apply {
            val factor = vector.sourceHeight / 1000f
            offset(-right / 2, -bottom / 2)
            addMargin(textDrawer.getLineHeight() / 5)
            scaleSize(factor)
        }.also {
            vector.recycle()
        }
    }

    /**
     * Builds a vector from the relative settings values and the image size, mapped through the
     * given transformation when one is passed; the caller must recycle it.
     */
    open fun obtainSpriteVector(
        transformation: Transformation?
    ): TransformedVector = TransformedVector.obtain().apply {
        updateTransformation(transformation, imageSize.width, imageSize.height)
        setRelativeSource(
            settings.spriteX,
            settings.spriteY,
            settings.stickerWidth,
            settings.stickerTextSize,
            settings.stickerRotation
        )
    }

    /**
     * The sprite position is stored relative to the whole image, not to the crop.
     */
    override val isRelativeToCrop: Boolean
        @AnyThread
        get() = false

    /**
     * Registers the layer to the setting.
     */
    @MainThread
    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        settings.addCallback(this)
    }

    /**
     * Remove the layer from the setting
     */
    @MainThread
    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        settings.removeCallback(this)
    }

    /**
     * This is the method for drawing the layer.
     */
    @WorkerThread
    override fun onDrawLayer(requested: Requested) {
        // All rects and matrices obtained below are chained onto this mark and released together
        // at the end or on early return.
        val mark = RecyclerMark.obtain()

        // Headless renderers never use the preview cache, so they always render the text directly
        // at the requested size.
        val usePreviewCache = requested.isPreviewMode && !isHeadlessRenderer
        val textureBounds = requested.region

        val drawBounds: MultiRect = obtainSpriteDestinationRect(requested.transformation).also {
            mark.last.setAlsoRecyclable(it)
            mark.last = it
        }

        // In preview mode nothing is drawn until the worker has produced a valid cached texture.
        if (textureValid || !usePreviewCache) {
            val cropRect = transformSettingsLazy.value.obtainFitRect(requested.transformation).also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }

            val transformationMatrix = obtainSpriteMatrix().also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }

            transformationMatrix.postConcat(requested.transformation)

            // Preview path: the cached texture is stretched onto the sprite rect placed by the
            // combined matrix, and a cache reload is requested in case the on-screen size changed.
            if (usePreviewCache) {
                glLayerRect.let { glLayerRect ->
                    glLayerRect.setShape(drawBounds, transformationMatrix, textureBounds)
                    glLayerRect.setBackgroundTexture(drawBounds, transformationMatrix, cropRect)
                }
                requestCacheReloading.invoke()
            } else {
                // Non-preview path: the text is rendered straight into a texture the size of the
                // requested region, so the result is sharp at any export size.
                val workerSafe = textDrawer.workerSafe.update()

                glLayerRect.let { glLayerRect ->
                    glLayerRect.setShape(textureBounds, null, textureBounds)
                    glLayerRect.setBackgroundTexture(textureBounds, null, cropRect)
                }

                // Four corners as x,y pairs; src becomes the text rect moved to the origin and dst
                // the sprite rect, so setToCordsMapping maps drawer units onto sprite units.
                val src = floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f)
                val dst = floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f)
                val matrix = Transformation.obtainIn(mark)
                workerSafe.obtainRealRectWithBounds().also {
                    mark.last.setAlsoRecyclable(it)
                    mark.last = it
                }.apply {
                    offset(-left, -top)
                    getEdges(src)

                    drawBounds.getEdges(dst)
                }
                matrix.setToCordsMapping(src, dst)
                matrix.postConcat(transformationMatrix)
                // After applying the sprite and requested transformations, shifting by the region
                // origin puts the text in texture pixel coordinates.
                matrix.postTranslate(-textureBounds.left, -textureBounds.top)
                // A region of at most 1 pixel on both sides leaves the texture size and contents
                // unchanged.
                if (textureBounds.width() > 1 || textureBounds.height() > 1) {
                    glTexture.setSize(
                        textureBounds.width().roundToInt(),
                        textureBounds.height().roundToInt()
                    )
                    glTexture.lockCanvas()?.let { canvas ->
                        try {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                            canvas.matrix = matrix

                            drawText(canvas, settings.stickerConfig, workerSafe)
                        } finally {
                            glTexture.unlock()
                        }
                    } ?: run {
                        // Without a canvas the frame is marked incomplete and everything is
                        // released before leaving early.
                        flagAsIncomplete()
                        mark.recycle()
                        return
                    }
                }
            }

            // Set shader uniforms and render.
            val rectCenterX = (cropRect.centerX()) / textureBounds.width()
            val rectCenterY = (cropRect.centerY()) / textureBounds.height()
            val rectAspect = textureBounds.width() / textureBounds.height()
            val rectSizeX = cropRect.width() / textureBounds.width()
            val rectSizeY = cropRect.height() / textureBounds.height()
            // A failed upload invalidates the cache so preview mode stops drawing it until the
            // next successful render.
            if (glTexture.updateTexture()) {
                glProgramSticker.setProgramConfig(glTexture.isExternalTexture)

                glLayerRect.enable(glProgramSticker)
                glProgramSticker.apply {
                    setUniformImage(glTexture)
                    setAndroidColorMatrix(settings.colorMatrix)

                    // Areas of the sticker that fall outside the crop rect are drawn in this
                    // color.
                    setUniformOutsideLineColor(OUTSIDE_COLOR_RGBA)
                    setUniformOutsideLineAspect(rectAspect)
                    setUniformOutsideRangeRect(rectCenterX, rectCenterY, rectSizeX, rectSizeY)
                }
                glLayerRect.draw()
                glLayerRect.disable()
            } else {
                flagAsIncomplete()
                textureValid = false
            }
        }
        mark.recycle()
    }

    /**
     * Visualize the layers bounds on the Screen
     */
    @MainThread
    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        // Guides and the adjust frame are shown only while the text is being edited.
        if (settings.isInEditMode) {
            val mark = RecyclerMark.obtain()
            val snap = snappingHelper
            val noRotationSpriteRect = obtainSpriteScreenBounds(withRotation = false).also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }
            val spriteRect = obtainSpriteScreenBounds().also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }

            val stickerVector = obtainSpriteVector(imageToScreenUITransformation).also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }
            // Draw snap guides
            val visibleImageRegion = showState.obtainVisibleImageRegion().also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }
            // The unrotated and rotated screen bounds let the helper show guides both for edge
            // alignment and for the rotated outline.
            snap.drawSnappingGuides(
                canvas,
                stickerVector,
                noRotationSpriteRect,
                spriteRect,
                visibleImageRegion
            )
            // Released before updateBoundingBox, which obtains and recycles its own objects.
            mark.recycle()

            // Draw adjust rectangle
            updateBoundingBox()
            boundingBox.draw(canvas)
        }
    }

    /**
     * This is the callback that is called from the [settings] if something changed.
     */
    override fun onStateChangeEvent(event: String) {
        // Events before setup are ignored; setImageRect and GL setup rebuild everything anyway.
        if (isSetupDone) {
            when (event) {
                "TextLayerSettings.SpriteLayer.COLOR_FILTER",
                "TextLayerSettings.SpriteLayer.POSITION",
                "TextLayerSettings.EDIT_MODE",
                "TextLayerSettings.SpriteLayer.PLACEMENT_INVALID" -> render()
                "TextLayerSettings.CONFIG",
                "TextLayerSettings.BOUNDING_BOX",
                "TextLayerSettings.STATE_REVERTED" -> refreshTexture()
            }
        }
    }


    /**
     * Keeps the horizontal flip of the layer in sync with the horizontal flip of the image.
     */
    @OnEvent(["TransformSettings.HORIZONTAL_FLIP"])
    fun onFlipImage(transformSettings: TransformSettings) {
        // flipHorizontal is called only when the image and layer flip states differ.
        if (transformSettings.isHorizontalFlipped != settings.isHorizontalFlipped) {
            settings.flipHorizontal()
        }
    }

    /**
     * Callback called when the screen zoom etc changes.
     */
    @OnEvent(["EditorShowState.TRANSFORMATION"])
    @MainThread
    override fun onWorldTransformationChanged(showState: EditorShowState) {
        super.onWorldTransformationChanged(showState)
    }

    /**
     * This is for calculating the transformation of the touch events.
     * Only transform if the layer is movable ([isMovable]).
     */
    @MainThread
    override fun onMotionEvent(event: TransformedMotionEvent) {
        // Gesture handling has three phases: a checkpoint snapshots the sticker and picks the
        // mode, a release resets snapping, and any other event applies the cumulative difference
        // since the checkpoint.
        val mark = RecyclerMark.obtain()
        if (!isMovable()) {
            mark.recycle()
            return
        }
        updateBoundingBox()
        // All three vectors must use the current screen transformation before they are read, since
        // the view may have zoomed or panned since the last event.
        pendingVector.updateTransformation(imageToScreenUITransformation, imageSize.width, imageSize.height)
        stickerVector.updateTransformation(imageToScreenUITransformation, imageSize.width, imageSize.height)
        radiusVector.updateTransformation(imageToScreenUITransformation, imageSize.width, imageSize.height)

        val spriteRect = obtainSpriteScreenBounds().also {
            mark.last.setAlsoRecyclable(it)
            mark.last = it
        }

        // Visible part of the image in screen coordinates; the sprite center is clamped into it
        // below.
        val spriteClampRect = showState.getVisibleImageRegion(imageToScreenUITransformation, MultiRect.obtainIn(mark))

        // Reset snapping
        if (event.isCheckpoint) {
            // Snapshots the stored sticker state as the starting point for this gesture.
            pendingVector.setRelativeSource(
                settings.spriteX,
                settings.spriteY,
                settings.stickerWidth,
                settings.stickerTextSize,
                settings.stickerRotation
            )

            val element = boundingBox.getTouchedElement(event.screenEvent.getPosition(0))
            // Touching the adjust handle starts a width change instead of a move.
            if (element != null && element.id == AdjustableBoundingBoxUIElement.ELEMENT_ADJUST) {
                isAdjusting = true
                isEdgeTouched = true
                boundingBox.obtainLocalToWorldTransformedVector().also { vector ->
                    vector.setSource(element.worldX, element.worldY)
                    // The handle's screen position becomes the reference point for measuring how
                    // far the finger moves away from it.
                    radiusVector.setDestination(
                        vector.destinationPositionX,
                        vector.destinationPositionY
                    )
                    vector.recycle()
                }
                val absSourceRadiusShortSide = settings.stickerWidth
                // The width at gesture start becomes the starting radius.
                radiusVector.setRelativeSourceRadiusShortSide(absSourceRadiusShortSide)
            } else {
                isAdjusting = false
                isEdgeTouched = element is EdgeUIElement
            }

            // When an edge or the handle is touched, scaling and rotation pivot on the sticker
            // center, which is pinned for the rest of the gesture.
            if (isEdgeTouched) {
                fixedCenterX = pendingVector.destinationPositionX
                fixedCenterY = pendingVector.destinationPositionY
                event.screenEvent.setFixedCenterPoint(fixedCenterX, fixedCenterY)
            }

            val diff = event.screenEvent.obtainTransformDifference().also {
                mark.last.setAlsoRecyclable(it)
                mark.last = it
            }
            val absRotationDiff = diff.distance

            // The start position is converted into snapping space so later snapped positions stay
            // consistent with the gesture origin.
            pendingVector.setDestination(
                snappingHelper.mapXToSnapSystem(pendingVector.destinationPositionX, spriteClampRect, spriteRect),
                snappingHelper.mapYToSnapSystem(pendingVector.destinationPositionY, spriteClampRect, spriteRect),
                pRotation = snappingHelper.mapRotationToSnapSystem(pendingVector.destinationRotation, absRotationDiff)
            )
            snappingHelper.reset()
        } else if (event.isRelease) {
            // Reset
            snappingHelper.reset()
        } else {
            if (isEdgeTouched) {
                event.screenEvent.setFixedCenterPoint(fixedCenterX, fixedCenterY)
            }

            if (isAdjusting) {
                // Adjusting
                val diff = event.screenEvent.obtainTransformDifference()

                // The drag distance across the handle is doubled because the width grows on both
                // sides of the center at once.
                val radiusSize = radiusVector.destinationRadius + 2.0f * diff.orthogonalDistanceTo(
                    radiusVector.destinationPositionX,
                    radiusVector.destinationPositionY
                )

                // One line height in screen units, e.g. a line height of 1200 drawer units at a
                // source height of 50 gives 60.
                val maxRadius = textDrawer.getLineHeight() * pendingVector.sourceHeight / 1000

                stickerVector.destinationRadius = radiusSize.butMin(maxRadius)
                settings.stickerWidth = stickerVector.relativeSourceRadiusShortSide
                diff.recycle()

                // Re-wraps the text for the new width right away so the frame follows the finger.
                updateDrawerWidth()
            } else {
                // Moving and scaling
                stickerVector.setDestination(
                    pendingVector.destinationPositionX,
                    pendingVector.destinationPositionY,
                    pendingVector.destinationWidth,
                    pendingVector.destinationHeight,
                    pendingVector.destinationRotation
                )
                val diff = event.screenEvent.obtainTransformDifference().also {
                    mark.last.setAlsoRecyclable(it)
                    mark.last = it
                }

                // Applies the total offset, scale and rotation since the checkpoint to the
                // gesture-start state.
                stickerVector.setDestinationPositionOffset(diff.xDiff, diff.yDiff)
                stickerVector.destinationWidth *= diff.scale
                stickerVector.destinationHeight *= diff.scale

                // Snaps the rotation only with several pointers or an edge grab, since one finger
                // moving the sticker does not rotate it.
                stickerVector.destinationRotation = snappingHelper.mapRotationFromSnapSystem(
                    stickerVector.destinationRotation + diff.angleDiff,
                    diff.distance,
                    event.pointerCount > 1 || isEdgeTouched
                )

                stickerVector.setDestinationPosition(
                    snappingHelper.mapXFromSnapSystem(
                        stickerVector.destinationPositionX,
                        spriteClampRect,
                        spriteRect
                    ),
                    snappingHelper.mapYFromSnapSystem(
                        stickerVector.destinationPositionY,
                        spriteClampRect,
                        spriteRect
                    )
                )

                // Keeps the sticker center inside the visible image region after snapping.
                stickerVector.setDestinationPosition(
                    MathUtils.clamp(
                        stickerVector.destinationPositionX,
                        spriteClampRect.left,
                        spriteClampRect.right
                    ),
                    MathUtils.clamp(
                        stickerVector.destinationPositionY,
                        spriteClampRect.top,
                        spriteClampRect.bottom
                    )
                )

                //Update the settings
                settings.setPosition(
                    stickerVector.relativeSourcePositionX,
                    stickerVector.relativeSourcePositionY,
                    stickerVector.sourceRotation,
                    stickerVector.relativeSourceHeightShortSide,
                    stickerVector.relativeSourceWidthShortSide
                )

                // Carry the applied snapping offset over to the pending vector
                if (snappingHelper.hasOffset()) {
                    // Moves the gesture origin by the applied snap offset so the next event
                    // continues from the snapped position.
                    pendingVector.setDestinationPositionOffset(
                        snappingHelper.appliedOffsetX,
                        snappingHelper.appliedOffsetY
                    )
                }
            }

        }
        // Every event redraws, including release and ignored moves after the early checks.
        render()
        mark.recycle()
    }

    /**
     * Screen point pinned as the pivot for the whole gesture when an edge is touched.
     */
    private var fixedCenterX: Float = 0f
    private var fixedCenterY: Float = 0f

    /**
     * Chosen at each checkpoint: isAdjusting for the width handle, isEdgeTouched for edge or
     * handle grabs that pin the center.
     */
    private var isAdjusting = false
    private var isEdgeTouched = false


    /**
     * Reset the cache trigger
     */
    override fun onRebound() {
        // Clears the loading flag and the recorded size so the next loadBitmapCache renders a new
        // texture.
        super.onRebound()
        cacheLoading = false
        textureSize[0] = 0
        textureSize[1] = 0
        render()
    }

    /**
     * Starts loading the texture cache with the current screen size of the sprite.
     *
     * @param sync Run the texture loading sync
     */
    @MainThread
    open fun loadBitmapCache(sync: Boolean = false) {
        // Sizes the cache to the sprite's current on-screen rect; when skipped, cacheLoading is
        // cleared so later refreshes are not deferred forever.
        if ((sync || isSetupDone) && !isHeadlessRenderer) {
            obtainSpriteDestinationRect(imageToScreenUITransformation).also {
                loadBitmapCache(it.width().roundToInt(), it.height().roundToInt(), sync)
            }.recycle()
        } else {
            cacheLoading = false
        }
    }

    /**
     * Starts loading the texture cache if there is no texture yet or if the size changed noticeably.
     * Use the [afterTextureUpdated] to recognize if the loading has been done.
     *
     * @param width wished texture width
     * @param height wished texture height
     * @param sync Run the texture loading sync
     */
    @SuppressLint("WrongThread")
    @MainThread
    open fun loadBitmapCache(width: Int, height: Int, sync: Boolean = false) {
        if ((sync || isSetupDone) && !isHeadlessRenderer) {
            // The requested size is clamped to 128..2048 pixels per side before it is stored.
            val clampedWidth = width.clamp(128, 2048)
            val clampedHeight = height.clamp(128, 2048)
            val noTexture = textureSize[0] == 0 || textureSize[1] == 0
            // A reload happens only when no texture exists or a side changed by more than 128
            // pixels, e.g. a width going from 450 to 500 keeps the texture and 450 to 600 reloads.
            val widthChanged = abs(width - textureSize[0]) > 128
            val heightChanged = abs(height - textureSize[1]) > 128
            if (noTexture || widthChanged || heightChanged) {
                textureSize[0] = clampedWidth
                textureSize[1] = clampedHeight
                cacheSize[0] = clampedWidth
                cacheSize[1] = clampedHeight
                // sync renders on the calling thread at once; otherwise the render is queued on
                // the worker.
                if (sync) {
                    textureRunnable.run()
                } else {
                    textureRunnable.invoke()
                }
            } else {
                cacheLoading = false
            }
        }
    }


    /**
     * Updates the text drawer from the sticker config and reloads the texture cache.
     *
     * @param sync Set to true to load it internal immediate.
     */
    open fun refreshTexture(sync: Boolean = false) {

        // Does nothing before setImageRect; while a non-sync render is still running, the request
        // is stored and replayed by afterTextureUpdated.
        if (!imageRectSet) return
        if (cacheLoading && !sync) {
            refreshPending = true
            return
        }
        cacheLoading = true
        // Zeroing the recorded size forces loadBitmapCache to render even if the on-screen size is
        // unchanged.
        textureSize[0] = 0
        textureSize[1] = 0

        val paint = textDrawer.getPaint()
        val fontChanged = paint.typeface != stickerConfig.typeface
        val textChanged = textDrawer.text != stickerConfig.text
        // Emoji detection runs only when the text changes, since only the text can change the
        // result.
        if (textChanged) {
            containsEmoji = ALLOW_SYSTEM_EMOJI && TextInBoundsDrawer.textContainsEmoji(stickerConfig.text)
        }
        paint.textAlign = stickerConfig.align
        // A new font or text changes the text metrics, so the drawer is rebuilt and the width is
        // either fitted or taken from the current sticker width.
        if (fontChanged || textChanged) {
            paint.typeface = stickerConfig.typeface
            textDrawer.invalidate(BOUNDING_BOX_WIDTH_AUTO_FIT)
            textDrawer.setText(stickerConfig.text, BOUNDING_BOX_WIDTH_AUTO_FIT)
            if (BOUNDING_BOX_WIDTH_AUTO_FIT) {
                // If stickers are automatically wrapped
                setFitSize()
            } else {
                updateDrawerWidth()
            }
        } else {
            // A negative stored width means no width has been set yet, so the text is fitted to
            // the visible image.
            if (settings.stickerWidth < 0) {
                setFitSize()
            } else {
                updateDrawerWidth()
            }
        }
        // Hands the updated layout to the worker side before the render is queued, so
        // textureRunnable sees it.
        textDrawer.pushStateToWorker()
        loadBitmapCache(sync)
        render()
    }


    /**
     * Fits the wrapping width to the visible image: with a visible width of 1080 and a factor of
     * 0.05 the drawer gets 21600 units, and the width it returns times the factor becomes the
     * sticker width.
     */
    @MainThread
    private fun setFitSize() {
        val stickerVector = obtainSpriteVector(imageToScreenUITransformation)
        // The field vector is used only to convert the fitted radius into the relative width
        // stored in the settings.
        this.stickerVector.updateTransformation(imageToScreenUITransformation, imageSize.width, imageSize.height)

        val imageVisibleBounds = showState.obtainVisibleImageRegion()
        val factor = stickerVector.sourceHeight / 1000f
        val wishedWidth = (imageVisibleBounds.width() / factor).roundToInt()
        this.stickerVector.sourceRadius = textDrawer.resetBoundsToFitSize(wishedWidth) * factor
        imageVisibleBounds.recycle()
        settings.stickerWidth = this.stickerVector.relativeSourceRadiusShortSide
        stickerVector.recycle()
    }


    /**
     * This updates all provided properties that are needed before calls like [loadBitmapCache] or updating the cache with
     * [refreshTexture]
     */
    @MainThread
    override fun setImageRect(rect: Rect) {
        // Takes the current world transformation first, since every position calculation below
        // depends on it.
        imageToScreenUITransformation = showState.obtainWorldTransformation()

        // Forces the image size to be read again from LoadState on next use.
        sourceSizePending = true
        val stickerConfig = settings.stickerConfig
        val text = stickerConfig.text
        textDrawer.apply {
            this.getPaint().let { paint ->
                paint.typeface = stickerConfig.typeface
                paint.textAlign = stickerConfig.align
                // Loads the text into the drawer with the configured font and alignment before any
                // width or position is computed.
                setText(text, false, paint)
            }
            containsEmoji = ALLOW_SYSTEM_EMOJI && TextInBoundsDrawer.textContainsEmoji(text)
            // A sticker with a stored position only needs its wrap width restored; a new one is
            // centered and fitted.
            if (settings.hasInitialPosition()) {
                updateDrawerWidth()
            } else {
                setInitialPosition()
            }
            pushStateToWorker()
        }
        refreshTexture(false)
        imageRectSet = true
        render()
    }

    /**
     * Centers a new sticker in the visible region, 75% of the short side wide and 5% of it tall,
     * e.g. 600 by 40 for a 1000x800 region, then matches the image flip and fits the width to the
     * text.
     */
    @MainThread
    open fun setInitialPosition() {
        val recycleList = RecyclerMark.obtain()
        val stickerVector = obtainSpriteVector(imageToScreenUITransformation).also {
            recycleList.last.setAlsoRecyclable(it)
            recycleList.last = it
        }

        val image = showState.obtainVisibleImageRegion().also {
            recycleList.last.setAlsoRecyclable(it)
            recycleList.last = it
        }
        stickerVector.setDestination(
            image.centerX(),
            image.centerY(),
            min(image.width(), image.height()) * 0.75f,
            0.05f * min(image.width(), image.height()),
            0f
        )
        settings.setPosition(
            stickerVector.relativeSourcePositionX,
            stickerVector.relativeSourcePositionY,
            stickerVector.sourceRotation,
            stickerVector.relativeSourceHeightShortSide,
            stickerVector.relativeSourceWidthShortSide
        )
        if (transformSettingsLazy.value.isHorizontalFlipped != settings.isHorizontalFlipped) {
            settings.flipHorizontal()
        }

        setFitSize()

        recycleList.recycle()
    }

    /**
     * Sets the drawer width in text units from the sprite aspect, e.g. a source width of 300 and
     * height of 60 give 1000 * 300 / 60 = 5000.
     */
    @MainThread
    private fun updateDrawerWidth() {
        val stickerVector = obtainSpriteVector(imageToScreenUITransformation)
        val width =
            (1000 * stickerVector.sourceWidth / stickerVector.sourceHeight).roundToInt()
        textDrawer.setWidth(width)
        stickerVector.recycle()
    }

    @Deprecated("Use doRespondOnClick instead.", ReplaceWith("doRespondOnClick"))
    @MainThread
    open fun isInBitmap(event: TransformedMotionEvent) = doRespondOnClick(event)

    companion object {
        /**
         * If true the bounding box width is fit to the text automatically.
         */
        @JvmField
        var BOUNDING_BOX_WIDTH_AUTO_FIT = true


        /**
         * If true, text containing emoji is additionally rendered as a bitmap behind the text.
         */
        @Deprecated("It is highly recommended not to use this option because emoji are device specific, pixelated, and have a long render time.")
        @JvmField
        var ALLOW_SYSTEM_EMOJI = false

        /**
         * The color of the area outside of the range rect.
         */
        @JvmField
        var OUTSIDE_COLOR_RGBA = floatArrayOf(
            24 / 255f, 24 / 255f, 24 / 255f, 255 / 255f
        )


        /**
         * This is the snapping range in dp.
         */
        @JvmField
        var SNAP_RANGE_IN_DP = 10f

        /**
         * Snapping padding at the top.
         */
        @JvmField
        var SNAP_PADDING_TOP = .05f

        /**
         * Snapping padding at the left.
         */
        @JvmField
        var SNAP_PADDING_LEFT = .05f

        /**
         * Snapping padding at the right.
         */
        @JvmField
        var SNAP_PADDING_RIGHT = .05f

        /**
         * Snapping padding at the bottom.
         */
        @JvmField
        var SNAP_PADDING_BOTTOM = .05f


        /**
         * If this is true the layer will snap on the center if its close
         */
        @JvmField
        var SNAP_TO_VERTICAL_CENTER = true

        /**
         * If this is true the layer will snap on the center if its close
         */
        @JvmField
        var SNAP_TO_HORIZONTAL_CENTER = true

        /**
         * Sorted rotation angles in degrees that are snapped to, in steps of 90 degrees.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(0f, 90f, 180f, 270f, 360f)

        /**
         * Sorted rotation angles in degrees that are snapped to, in steps of 45 degrees.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)

        /**
         * Sorted rotation angles in degrees that are snapped to.
         */
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_45
    }
}
