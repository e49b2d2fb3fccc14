/*
 * Renders an ExoPlayer's video onto Filament meshes. The player decodes into an Android Surface
 * backed by a SurfaceTexture, a Filament Stream reads that SurfaceTexture, and an external texture
 * bound to the stream becomes a parameter of one material instance. renderVideoOnAssets puts that
 * instance on the meshes. destroy frees the Filament and Android objects, but the caller still
 * owns and releases the player.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.filament.Engine
import com.google.android.filament.Material
import com.google.android.filament.MaterialInstance
import com.google.android.filament.Stream
import com.google.android.filament.Texture
import com.google.android.filament.TextureSampler
import com.google.android.filament.gltfio.FilamentAsset
import java.nio.ByteBuffer

/** Draw video frames as external textures onto Filament assets. */
class VideoRenderer constructor(
    val context: Context,
    private val engine: Engine,
    val player: ExoPlayer,
) {

    private val material: Material

    private val materialInstance: MaterialInstance

    private val surfaceTexture: SurfaceTexture

    private val surface: Surface

    private val filamentStream: Stream

    private val texture: Texture

    init {
        // The SurfaceTexture is detached from any current GL context so that Filament's stream can
        // attach it to its own.
        val surfaceTexture = SurfaceTexture(0).apply {
            @Suppress("DEPRECATION")
            detachFromGLContext()
        }

        val surface = Surface(surfaceTexture)
        val filamentStream =
            Stream.Builder().stream(surfaceTexture).build(engine)
        val texture =
            Texture.Builder()
                .sampler(Texture.Sampler.SAMPLER_EXTERNAL)
                .format(Texture.InternalFormat.RGB8)
                .build(engine)
                .also {
                    it.setExternalStream(engine, filamentStream)
                }
        // From here on, decoded frames go to this surface and reach the Filament texture through
        // the stream.
        player.setVideoSurface(surface)
        this.surfaceTexture = surfaceTexture
        this.surface = surface
        this.filamentStream = filamentStream
        this.texture = texture

        // The material file must declare a sampler named videoTexture for the setParameter call
        // below to bind the stream texture.
        val videoMaterial = context.assets.open("materials/video_stream_plain.filamat").use {
            val bytes = ByteArray(it.available())
            it.read(bytes)
            ByteBuffer.wrap(bytes)
        }

        this.material = Material.Builder()
            .payload(videoMaterial, videoMaterial.remaining())
            .build(engine)
        // Every asset gets this one shared instance, so all of them show the same video
        // texture.
        this.materialInstance = this.material.createInstance()

        this.materialInstance.setParameter(
            "videoTexture",
            texture,
            TextureSampler(
                TextureSampler.MinFilter.LINEAR,
                TextureSampler.MagFilter.LINEAR,
                TextureSampler.WrapMode.CLAMP_TO_EDGE
            )
        )
    }

    fun destroy() {
        // The instance is freed before the material it was created from, and the player is cut off
        // from the surface before the texture and stream behind it go away.
        engine.destroyMaterialInstance(materialInstance)
        engine.destroyMaterial(material)
        player.clearVideoSurface(surface)
        engine.destroyTexture(texture)
        engine.destroyStream(filamentStream)
        surface.release()
        surfaceTexture.release()
    }

    /**
     * Set the video material on the first primitive of every renderable entity of the given assets.
     */
    fun renderVideoOnAssets(assets: List<FilamentAsset>) {
        val renderableManager = engine.renderableManager

        // Entities from all the given assets are pooled. Entities without a renderable component,
        // such as plain transform nodes, are filtered out below.
        val entities = mutableListOf<Int>()
        assets.forEach {
            entities.addAll(it.instance.entities.toList())
        }

        entities.filter {
            renderableManager.hasComponent(it)
        }.forEach { entity ->
            val renderableInstance = renderableManager.getInstance(entity)
            // Primitive index 0 is the only one replaced, so meshes with several primitives keep
            // their other materials.
            renderableManager.setMaterialInstanceAt(renderableInstance, 0, materialInstance)
        }
    }
}
