/*
 * Loads glTF binary models and HDR environments from app assets into a Filament scene, and draws
 * that scene onto this SurfaceView once per display frame. Attaching to a window starts a
 * Choreographer loop that polls a GPU fence, advances the first animation and renders. Detaching
 * stops the loop and releases every video player. Models and video renderers are tracked in this
 * class's own collections. Videos are keyed by URI, so each URI gets one player that can be shared
 * by several models.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Choreographer
import android.view.SurfaceView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.filament.Fence
import com.google.android.filament.IndirectLight
import com.google.android.filament.Skybox
import com.google.android.filament.View
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.utils.HDRLoader
import com.google.android.filament.utils.IBLPrefilterContext
import com.google.android.filament.utils.Utils
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Quaternion
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3
import java.nio.ByteBuffer
import timber.log.Timber

class RenderingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {

    private val choreographer: Choreographer = Choreographer.getInstance()
    private var pendingFence: Fence? = null

    private var environmentPath: Uri? = null

    private val modelViewer = MultiModelViewer(this)
    private val frameCallback = FrameCallback()
    private val videoRenderers = mutableMapOf<Uri, VideoRenderer>()
    val models = mutableListOf<Model>()

    /**
     * Both setters rebuild the camera matrix from the stored position and rotation, so changing
     * either one keeps the other.
     */
    var cameraPosition: Vector3 = Vector3(0f, 0f, 0f)
        set(value) {
            // The field is assigned first, so the transform below reads the new position rather
            // than the old one.
            field = value
            val rotation = Quaternion.eulerAngles(cameraRotation)
            val matrix = RenderingHelper.transform(cameraPosition, rotation)
            modelViewer.setCameraModelMatrix(matrix)
        }
    var cameraRotation: Vector3 = Vector3(0f, 0f, 0f)
        set(value) {
            field = value
            val rotation = Quaternion.eulerAngles(value)
            val matrix = RenderingHelper.transform(cameraPosition, rotation)
            modelViewer.setCameraModelMatrix(matrix)
        }

    /**
     * The view's quality and post-processing options are set once at construction and apply to
     * every frame rendered afterwards.
     */
    init {

        with(modelViewer.view.renderQuality) {
            hdrColorBuffer = View.QualityLevel.MEDIUM
        }

        with(modelViewer.view.dynamicResolutionOptions) {
            enabled = true
            quality = View.QualityLevel.MEDIUM
        }

        with(modelViewer.view.multiSampleAntiAliasingOptions) {
            enabled = true
        }
        with(modelViewer.view) {
            antiAliasing = View.AntiAliasing.FXAA
        }

        with(modelViewer.view.ambientOcclusionOptions) {
            enabled = true
        }

        with(modelViewer.view.bloomOptions) {
            enabled = true
        }
    }

    inner class FrameCallback : Choreographer.FrameCallback {
        /**
         * Set when the view builds its callback, so animation time counts from construction rather
         * than from attachment.
         */
        private val startTime = System.nanoTime()
        override fun doFrame(frameTimeNanos: Long) {
            // Re-posting before any work keeps the loop running every vsync until
            // onDetachedFromWindow removes the callback.
            choreographer.postFrameCallback(this)

            // Release the pending fence once the GPU has passed it
            pendingFence?.let {
                // A timeout of 0 makes this a non-blocking poll, so the fence is checked again
                // next frame if the GPU has not reached it.
                if (it.wait(Fence.Mode.FLUSH, 0) == Fence.FenceStatus.CONDITION_SATISFIED) {
                    modelViewer.engine.destroyFence(it)
                    pendingFence = null
                }
            }
            modelViewer.animator?.apply {
                if (animationCount > 0) {
                    // Choreographer frame times share the System.nanoTime base, so 2_500_000_000
                    // ns elapsed gives 2.5 seconds into animation 0.
                    val elapsedTimeSeconds = (frameTimeNanos - startTime).toDouble() / 1_000_000_000
                    applyAnimation(0, elapsedTimeSeconds.toFloat())
                }
                updateBoneMatrices()
            }
            modelViewer.render(frameTimeNanos)
        }
    }

    fun destroyModel(model: Model) {
        modelViewer.destroyModel(model.asset)
    }

    fun loadEnvironment(path: Uri?) {
        // A null path or the currently loaded path does nothing. The path is stored before
        // loading, so a later call with the same path is skipped even if this load fails.
        if (path != null && path != environmentPath) {
            environmentPath = path
            try {
                val buffer = context.assets.open(path.toString()).use { input ->
                    val bytes = ByteArray(input.available())
                    input.read(bytes)
                    ByteBuffer.wrap(bytes)
                }
                val engine = modelViewer.engine
                val hdrTexture = HDRLoader.createTexture(engine, buffer)
                if (hdrTexture == null) {
                    Timber.e("Could not decode HDR file.")
                } else {
                    // This local context shadows the view's Context, so from here to the end of
                    // the block the name refers to the prefilter context.
                    val context = IBLPrefilterContext(engine)
                    val equirectToCubemap = IBLPrefilterContext.EquirectangularToCubemap(context)
                    // The HDR equirectangular image becomes a cubemap, which serves as the skybox
                    // and as the source of the prefiltered specular reflections.
                    val skyboxTexture = equirectToCubemap.run(hdrTexture)!!
                    // The source texture is no longer needed once the cubemap exists, so it is
                    // freed here.
                    engine.destroyTexture(hdrTexture)

                    val specularFilter = IBLPrefilterContext.SpecularFilter(context)
                    val reflections = specularFilter.run(skyboxTexture)

                    val ibl = IndirectLight.Builder()
                        .reflections(reflections)
                        .intensity(IBL_INTENSITY)
                        .build(engine)

                    val sky = Skybox.Builder().environment(skyboxTexture).build(engine)
                    // The filters and their context are only needed to build the textures, so they
                    // are destroyed once the light and skybox exist.
                    specularFilter.destroy()
                    equirectToCubemap.destroy()
                    context.destroy()

                    // Destroy the previous IBL and skybox, then set the new ones
                    modelViewer.scene.indirectLight?.apply { engine.destroyIndirectLight(this) }
                    modelViewer.scene.skybox?.apply { engine.destroySkybox(this) }

                    modelViewer.scene.skybox = sky
                    modelViewer.scene.indirectLight = ibl
                }
            } catch (throwable: Throwable) {
                Timber.e(throwable)
            }
        }
    }

    data class Model(
        val path: Uri,
        val asset: FilamentAsset,
        val tag: String? = null
    )

    fun loadModel(path: Uri, tag: String? = null): Model? {
        /**
         * The paths already loaded. A path among them returns null, not the existing model.
         */
        val loadedPaths = models.map { it.path }

        if (path !in loadedPaths) {
            try {
                val buffer = context.assets.open(path.toString()).use { input ->
                    val bytes = ByteArray(input.available())
                    input.read(bytes)
                    ByteBuffer.wrap(bytes)
                }

                // A load that yields no asset returns null without recording a model.
                val asset = modelViewer.loadModelGlb(buffer) ?: return null
                if (this.models.isEmpty()) {
                    // A fence is created only for the first model, and the frame loop destroys it
                    // once the GPU passes it.
                    pendingFence = modelViewer.engine.createFence()
                }

                val model = Model(
                    path = path,
                    asset = asset,
                    tag = tag,
                )
                this.models += model
                return model
            } catch (throwable: Throwable) {
                Timber.e(throwable)
            }
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Plays any video renderers added while detached (detach releases and drops the others).
        videoRenderers.forEach { (_, renderer) -> renderer.player.playWhenReady = true }
        // Starts the render loop, and FrameCallback keeps it going by re-posting itself.
        choreographer.postFrameCallback(frameCallback)
    }

    override fun onDetachedFromWindow() {
        // The frame loop stops first, so no frame renders while the video textures below are being
        // destroyed.
        choreographer.removeFrameCallback(frameCallback)
        // Remove all models and materials
        models.clear()
        videoRenderers.forEach { (_, renderer) ->
            renderer.player.pause()
            renderer.player.release()
            // Each player is paused and released before its renderer frees the surface and stream
            // that the player writes into.
            renderer.destroy()
        }
        videoRenderers.clear()
        super.onDetachedFromWindow()
    }

    fun playVideoOnModels(
        videoUri: Uri,
        models: List<Model>,
        onUpdate: ((Long) -> Unit)? = null,
    ) {
        // An existing renderer for this URI is reused. It retargets its material onto the new
        // models, keeps its running player and ignores onUpdate.
        val videoRenderer = videoRenderers[videoUri]
        when {
            videoRenderer != null -> {
                videoRenderer.renderVideoOnAssets(models.map { it.asset })
            }
            else -> {
                val player = SimpleExoPlayer.Builder(context).build()
                val newVideoRenderer = VideoRenderer(context, modelViewer.engine, player)
                newVideoRenderer.renderVideoOnAssets(models.map { it.asset })

                with(player) {
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == Player.STATE_READY) {
                                // Reports the duration in milliseconds each time the player
                                // reaches STATE_READY, including after seeks or rebuffering.
                                onUpdate?.invoke(player.duration)
                            }
                        }
                    })
                    // Build the media item.
                    val mediaItem = MediaItem.fromUri(videoUri)
                    // Set the media item to be played.
                    player.setMediaItem(mediaItem)
                    // Prepare the player.
                    playWhenReady = true
                    // The video loops without end and starts as soon as preparation finishes.
                    repeatMode = Player.REPEAT_MODE_ALL
                    prepare()
                }
                videoRenderers[videoUri] = newVideoRenderer
            }
        }
    }

    companion object {

        private const val IBL_INTENSITY = 30_000f

        init {
            // Runs once when the class is initialised, before any instance builds its
            // MultiModelViewer, and prepares Filament's native code.
            Utils.init()
        }
    }
}
