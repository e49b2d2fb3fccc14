/*
 * Renders several glTF models into one Filament scene shown in a SurfaceView or TextureView. The
 * shared init block creates the renderer, scene, camera and view, and the gltfio loaders, before
 * either secondary constructor body runs. Each constructor then wires a UiHelper whose
 * SurfaceCallback manages the swap chain and viewport. It also registers a detach listener that
 * tears everything down and finally destroys the engine. Models are loaded with loadModelGlb or
 * loadModelGltf into the assets list, and render must be called once per frame. It finishes
 * pending resource loads and moves newly ready renderables into the scene before drawing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.google.android.filament.Camera
import com.google.android.filament.Engine
import com.google.android.filament.EntityManager
import com.google.android.filament.Fence
import com.google.android.filament.Renderer
import com.google.android.filament.Scene
import com.google.android.filament.SwapChain
import com.google.android.filament.Viewport
import com.google.android.filament.android.DisplayHelper
import com.google.android.filament.android.UiHelper
import com.google.android.filament.gltfio.Animator
import com.google.android.filament.gltfio.AssetLoader
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.gltfio.ResourceLoader
import com.google.android.filament.gltfio.UbershaderProvider
import java.nio.Buffer

/**
 * A renderer that loads multiple glTF models. Includes helper functions that manage Filament entities and use gltfio
 * to load glTF models.
 */
@SuppressLint("ClickableViewAccessibility")
class MultiModelViewer(
    val engine: Engine,
    private val uiHelper: UiHelper
) : View.OnTouchListener {
    val view: com.google.android.filament.View
    val scene: Scene
    private val renderer: Renderer
    private val camera: Camera
    private lateinit var displayHelper: DisplayHelper
    private var swapChain: SwapChain? = null
    private var surfaceView: SurfaceView? = null
    private var textureView: TextureView? = null
    /**
     * Near and far clip distances in scene units, used by updateCameraProjection.
     */
    private val nearPlane = 0.000001
    private val farPlane = 30.0
    /**
     * Scratch buffer for popRenderables; each call fills at most 128 entities, so larger models
     * are added over several batches.
     */
    private val entityBuffer = IntArray(128)

    // Not assigned anywhere, so touch events are ignored until it is set.
    private lateinit var gestureDetector: GestureDetector

    /**
     * Holds the animator of the most recently loaded model only; loading another model replaces
     * it.
     */
    var animator: Animator? = null
        private set
    /**
     * Every asset currently owned by this viewer; render walks this list each frame.
     */
    private val assets = mutableListOf<FilamentAsset>()

    private val materialProvider: UbershaderProvider
    private val assetLoader: AssetLoader
    private val resourceLoader: ResourceLoader

    /**
    * Constructs a [MultiModelViewer] that renders into a [SurfaceView].
    */
    constructor(
        surfaceView: SurfaceView,
        engine: Engine = Engine.create(),
        uiHelper: UiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
    ) : this(engine, uiHelper) {
        // Only one of surfaceView and textureView is ever set, and SurfaceCallback uses whichever
        // one is non-null.
        this.surfaceView = surfaceView
        displayHelper = DisplayHelper(surfaceView.context)
        uiHelper.renderCallback = SurfaceCallback()
        uiHelper.attachTo(surfaceView)

        // Teardown runs in dependency order: stop surface callbacks, drop models, free loaders and
        // materials, free scene-level objects, then the engine last, because all other objects
        // belong to it.
        surfaceView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                uiHelper.detach()

                destroyModels()

                assetLoader.destroy()
                materialProvider.destroyMaterials()
                materialProvider.destroy()
                resourceLoader.destroy()

                scene.indirectLight?.let { engine.destroyIndirectLight(it) }
                scene.skybox?.let { engine.destroySkybox(it) }


                val entities = mutableListOf<Int>()
                assets.forEach { asset ->
                    asset.entities.let { entities.addAll(it.toList()) }
                }
                entities.forEach {
                    engine.destroyEntity(it)
                    engine.entityManager.destroy(it)
                }

                engine.destroyRenderer(renderer)
                engine.destroyView(view)
                engine.destroyScene(scene)
                engine.destroyCameraComponent(camera.entity)
                engine.entityManager.destroy(camera.entity)

                entityBuffer.forEach { entity ->
                    engine.entityManager.destroy(entity)
                }

                engine.destroy()
            }

            override fun onViewAttachedToWindow(v: View) {
            }
        })
    }

    /**
     * Constructs a [MultiModelViewer] that renders into a [TextureView].
     */
    constructor(
        textureView: TextureView,
        engine: Engine = Engine.create(),
        uiHelper: UiHelper = UiHelper(UiHelper.ContextErrorPolicy.DONT_CHECK)
    ) : this(engine, uiHelper) {
        this.textureView = textureView
        displayHelper = DisplayHelper(textureView.context)
        uiHelper.renderCallback = SurfaceCallback()
        uiHelper.attachTo(textureView)

        textureView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                uiHelper.detach()

                destroyModels()

                assetLoader.destroy()
                materialProvider.destroyMaterials()
                materialProvider.destroy()
                resourceLoader.destroy()

                scene.indirectLight?.let { engine.destroyIndirectLight(it) }
                scene.skybox?.let { engine.destroySkybox(it) }

                val entities = mutableListOf<Int>()
                assets.forEach { asset ->
                    asset.entities.let { entities.addAll(it.toList()) }
                }
                entities.forEach {
                    engine.destroyEntity(it)
                    engine.entityManager.destroy(it)
                }

                engine.destroyRenderer(renderer)
                engine.destroyView(view)
                engine.destroyScene(scene)
                engine.destroyCameraComponent(camera.entity)
                engine.entityManager.destroy(camera.entity)

                entityBuffer.forEach { entity ->
                    engine.entityManager.destroy(entity)
                }

                engine.destroy()
            }

            override fun onViewAttachedToWindow(v: View) {
            }
        })
    }


    /**
     * Runs before either secondary constructor body, so the loaders and scene exist before
     * uiHelper.attachTo can trigger callbacks.
     */
    init {
        renderer = engine.createRenderer()
        scene = engine.createScene()
        // The camera component is attached to a fresh entity, which the detach listener destroys
        // separately.
        camera = engine.createCamera(engine.entityManager.create())
        view = engine.createView()

        view.scene = scene
        view.camera = camera

        materialProvider = UbershaderProvider(engine)
        assetLoader = AssetLoader(engine, materialProvider, EntityManager.get())
        resourceLoader = ResourceLoader(engine, true)
    }

    /** Wait for all the frames currently in the engine's driver queue to finish rendering */
    private fun synchronizePendingFrames(engine: Engine) {
        // Wait for all the frames currently in the engine's driver queue to finish rendering.
        val fence = engine.createFence()
        // FLUSH submits queued commands and then blocks until the GPU reaches the fence.
        fence.wait(Fence.Mode.FLUSH, Fence.WAIT_FOR_EVER)
        engine.destroyFence(fence)
    }

    /** Update camera projection */
    private fun updateCameraProjection() {
        val width = view.viewport.width
        val height = view.viewport.height
        // For example, a 1080 by 1920 viewport gives 0.5625, used with a fixed 90 degree vertical
        // field of view.
        val aspectRatio = width.toDouble() / height.toDouble()
        camera.setProjection(90.0, aspectRatio, nearPlane, farPlane, Camera.Fov.VERTICAL)
    }

    /** Swap chain callback */
    inner class SurfaceCallback : UiHelper.RendererCallback {
        /**
         * The old swap chain is destroyed before a new one is made for the new surface, so only
         * one is alive at a time.
         */
        override fun onNativeWindowChanged(surface: Surface) {
            swapChain?.let { engine.destroySwapChain(it) }
            swapChain = engine.createSwapChain(surface)
            surfaceView?.let { displayHelper.attach(renderer, it.display) }
            textureView?.let { displayHelper.attach(renderer, it.display) }
        }

        override fun onDetachedFromSurface() {
            displayHelper.detach()
            swapChain?.let {
                engine.destroySwapChain(it)
                // Waiting here makes sure the swap chain is gone before the surface is released.
                engine.flushAndWait()
                swapChain = null
            }
        }

        /**
         * Resizing sets a full-surface viewport and recomputes the projection for the new aspect
         * ratio. It then blocks until queued frames finish.
         */
        override fun onResized(width: Int, height: Int) {
            view.viewport = Viewport(0, 0, width, height)
            updateCameraProjection()
            synchronizePendingFrames(engine)
        }
    }

    /**
     * Removes one model from the scene, frees it and forgets it; animator is left as it is.
     */
    fun destroyModel(asset: FilamentAsset) {
        scene.removeEntities(asset.entities)
        assetLoader.destroyAsset(asset)
        assets.remove(asset)
    }

    fun destroyModels() {
        // Pending async loads are cancelled first so that no load touches assets while they are
        // freed.
        resourceLoader.asyncCancelLoad()
        resourceLoader.evictResourceData()

        assets.forEach { asset ->
            scene.removeEntities(asset.entities)
            assetLoader.destroyAsset(asset)
            animator = null
        }
        assets.clear()
    }

    /**
     * Loads a binary glTF model and starts loading its resources.
     */
    fun loadModelGlb(buffer: Buffer): FilamentAsset? {
        // A null result from createAsset leaves assets and animator unchanged and is returned as
        // is.
        val asset = assetLoader.createAsset(buffer)
        if(asset != null) {
            assets.add(asset)

            // Loading continues over later render calls via asyncUpdateLoad; the source data is
            // released right after starting it.
            resourceLoader.asyncBeginLoad(asset)
            animator = asset.instance.animator
            asset.releaseSourceData()
        }

        return asset
    }



    /**
     * Each external resource URI is passed to callback, which must return its bytes. If any URI
     * yields null, all resource data added so far is evicted and the asset destroyed. For example,
     * with URIs a.bin and b.png and no data for b.png, the data for a.bin is dropped, null is
     * returned, and assets is left as it was.
     */
    fun loadModelGltf(buffer: Buffer, callback: (String) -> Buffer?): FilamentAsset? {
        val asset = assetLoader.createAsset(buffer) ?: return null
        for (uri in asset.resourceUris) {
            val resourceBuffer = callback(uri)
            if (resourceBuffer == null) {
                resourceLoader.evictResourceData()
                assetLoader.destroyAsset(asset)
                return null
            }
            resourceLoader.addResourceData(uri, resourceBuffer)
        }
        assets.add(asset)

        resourceLoader.asyncBeginLoad(asset)
        animator = asset.getInstance().getAnimator()
        asset.releaseSourceData()
        return asset
    }

    /**
     * Returning true consumes every touch, even when no gesture detector is set.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        onTouchEvent(event)
        return true
    }

    fun onTouchEvent(event: MotionEvent) {
        if (::gestureDetector.isInitialized) {
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Does nothing until the surface is ready. Otherwise it advances resource loading, adds newly
     * ready renderables and lights to the scene, and draws one frame.
     */
    fun render(frameTimeNanos: Long) {
        // Skip rendering until the surface is ready.
        if (!uiHelper.isReadyToRender) {
            return
        }

        resourceLoader.asyncUpdateLoad()

        // Add renderable entities to the scene as they become ready.
        for (asset in assets) {
            val renderableManager = engine.renderableManager

            // count is written inside popRenderables and read by the loop body, which tells it how
            // much of entityBuffer was filled.
            var count = 0
            val popRenderables = {
                // Fetch the next batch of ready renderables into the entity buffer.
                count = asset.popRenderables(entityBuffer)
                count != 0
            }


            // Repeats until a pop returns zero; for example, 300 ready renderables arrive as
            // batches of 128, 128 and 44.
            while (popRenderables()) {
                var contactShadowMaxIndex = count - 1
                if (contactShadowMaxIndex >= 0) {
                    for (i in 0..contactShadowMaxIndex) {
                        val instance = renderableManager.getInstance(entityBuffer[i])
                        renderableManager.setScreenSpaceContactShadows(instance, true)
                    }
                }

                // Only the first count entries are added, because later slots may still hold
                // entities from an earlier batch.
                scene.addEntities(entityBuffer.take(count).toIntArray())
            }

            // Each asset's light entities are added on every render call.
            scene.addEntities(asset.lightEntities)
        }

        // Render the scene, unless the renderer wants to skip the frame.
        if (renderer.beginFrame(swapChain!!, frameTimeNanos)) {
            renderer.render(view)
            renderer.endFrame()
        }
    }

    /**
     * Sets the camera's world transform from a 4x4 matrix given as 16 floats.
     */
    fun setCameraModelMatrix(matrix: FloatArray) {
        camera.setModelMatrix(matrix)
    }
}
