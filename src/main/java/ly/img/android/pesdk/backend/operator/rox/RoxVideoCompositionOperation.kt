/*
 * Renders the current frame of a multi-part video composition into a framebuffer texture. In
 * preview it follows the editor's play time; in export it steps frame by frame from the trim
 * start. Two decoder textures share a two-slot buffer: one shows the part at the current time and
 * the other preloads the next (or selected) part, and the slot index flips when the preloaded one
 * becomes current. Event handlers reset or advance the export frame counter, reload sources after
 * resume or release, and start, pause, stop or destroy a shared audio player. glSetup seeds the
 * time and frame counter that doOperation then reads.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Color
import android.graphics.Matrix
import android.opengl.GLES20
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.roundToNextStep
import kotlin.concurrent.withLock

@Suppress("PrivatePropertyName", "PropertyName")
open class RoxVideoCompositionOperation : RoxGlOperation() {
  /** The [GlTexture] result of this operation */
  private val resultTexture by SetupInit {
    // Starts at 1x1; doOperation resizes it to the requested size, and the final takeIf treats a
    // side of 1 as nothing to show.
    GlFrameBufferTexture(1, 1).also {
      it.setBehave(GLES20.GL_LINEAR)
    }
  }

  override fun getEstimatedMemoryConsumptionFactor() = memoryConsumptionFactor

  private val memoryConsumptionFactor = 1f

  /**
   * Each state model is fetched from stateHandler only on first access and then cached by its
   * lazy.
   */
  private val loadStateLazy = lazy { stateHandler.getStateModel(LoadState::class.java) }
  private val videoStateLazy = lazy { stateHandler.getStateModel(VideoState::class.java) }
  private val trimSettingsLazy = lazy { stateHandler.getStateModel(TrimSettings::class.java) }
  private val editorShowStateLazy = lazy { stateHandler.getStateModel(EditorShowState::class.java) }
  private val editorSaveStateLazy = lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
  private val compositionSettingsLazy = lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }
  private val saveSettingsLazy = lazy { stateHandler.getStateModel(SaveSettings::class.java) }

  // ###################### DO OPERATION Region #################################
  /**
   * Renders the current video frame into the result texture.
   *
   * @param requested The requested region and size of the result
   * @return The result texture, or null if there is nothing to show
   */
  override fun doOperation(requested: Requested): GlTexture? {
    // With no videos the operation turns inactive, so the export and resume handlers that check
    // active do nothing.
    if(compositionSettingsLazy.value.videos.isEmpty()) {
      active = false
      return null
    }

    // Ready-to-play and preloaded are reported once per source; sourceChanged clears the flag so a
    // new source reports again.
    if(!videoReadyNotified && currentVideoTexture.videoIsLoaded) {
      videoReadyNotified = true
      videoState.notifyVideoIsReadyToPlay()
      loadStateLazy.value.notifySourcePreloaded()
    }

    if(requested.isPreviewMode) {
      active = true
      var nextEditMode = videoState.selectedPart

      var playTimeInNano = currentPlayTimeInNano
      playTimeInNano = roundToNextStep(playTimeInNano, 1000L)

      // A selected part wins; otherwise getPart is asked with 0 for the part to show. If neither
      // exists, null is returned before any texture is touched.
      val part = nextEditMode
          ?: compositionSettingsLazy.value.getPart(
              playTimeInNano, 0, true, videoState.inSeekMode
          ) ?: return null

      // Without a selection, the preload target is the part asked for with 1; if there is none it
      // falls back to the shown part, which skips the preload block below.
      if(nextEditMode == null) {
        nextEditMode = compositionSettingsLazy.value.getPart(
            playTimeInNano, 1, true, videoState.inSeekMode
        ) ?: part
      }

      // On a part change, if the other slot already holds the new part, the index flips so the
      // preloaded decoder becomes current without reloading: index 0 becomes 1, and 1 becomes 2
      // and 1 = 0.
      if(part != this.lastPart) {
        if(currentVideoTexture.source != part
            && otherVideoTexture.source == part
        ) {
          currentTextureIndex += 1
          currentTextureIndex = if(compositionSettingsLazy.value.videos.isEmpty())
            -1
          else
            currentTextureIndex and 1
        }

        // Otherwise the current slot is assigned the part, and its setter passes the part's video
        // source to the decoder.
        if(currentVideoTexture.source != part) {
          currentVideoTexture.source = part
        }

        lastPart = part
      }


      // lastSelectedPart remembers the last preload target, so the other decoder is sent a seek
      // only once per target and not on every frame.
      if(part != nextEditMode
          && nextEditMode != lastSelectedPart
      ) {
        if(otherVideoTexture.source != nextEditMode) {
          otherVideoTexture.source = nextEditMode
        }

        // The preload seeks to the part's time for the global trim start (or 0 while a part is
        // selected), bounded by the part's trim start through butMin.
        val trimStartTimeNano =
          butMin(nextEditMode.trimStartInNano,
              nextEditMode.getInternalPresentationTimeInNano(
                  if(videoState.selectedPart == null) trimSettingsLazy.value.startTimeInNanoseconds else 0L
              ))

        otherVideoTexture.requestNextFrame(trimStartTimeNano, false)

        lastSelectedPart = nextEditMode
      }

      val resultFramePresentationTimeInNano = part.getInternalPresentationTimeInNano(
          playTimeInNano
      )

      // The reported time is relative to the trim start unless a part is selected, then snapped to
      // a frame at frameRate; for example, play time 2.5 s with trim start 0.5 s is snapped from
      // 2.0 s.
      videoState.resultFramePresentationTimeInNano = VideoSource.durationSnapToFrame(
          playTimeInNano - if(videoState.selectedPart == null) trimSettingsLazy.value.startTimeInNanoseconds else 0L,
          frameRate
      )

      currentVideoTexture.requestNextFrame(resultFramePresentationTimeInNano, false)

      val videoPart = currentVideoTexture.source
      // This check runs on every preview frame while the current decoder reports the source as
      // unsupported.
      if(videoPart != null && currentVideoTexture.videoUnsupported) {
        videoState.notifyVideoIsBroken(videoPart)
      }
    } else {
      // In export the play time is the trim start plus the frame-stepped presentationTimeInNano.
      val playTimeInNano = currentPlayTimeInNano

      val part = compositionSettingsLazy.value.getPart(playTimeInNano, 0, false)

      if(part != null) {
        active = true
        // exportNeedSourceReload forces the source to be set again even for the same part;
        // onRelease and onVideoExportStarts set it.
        if(part != lastPart || this.exportNeedSourceReload) {
          this.exportNeedSourceReload = false
          currentVideoTexture.source = part
          lastPart = part
        }

        val resultFramePresentationTimeInNano = part.getInternalPresentationTimeInNano(
            playTimeInNano
        )

        // hasNextFrame stays true while later parts follow, even when this part's decoder has no
        // further frame.
        val hasNextFrame = currentVideoTexture.waitForNextFame(resultFramePresentationTimeInNano - 1)

        videoState.hasNextFrame = hasNextFrame || !part.isLast
        // Export reports the counter-derived time directly, without the frame snapping used in
        // preview.
        videoState.resultFramePresentationTimeInNano = presentationTimeInNano
      } else {
        videoState.hasNextFrame = false
      }

    }

    resultTexture.changeSize(requested.width, requested.height)

    // While the preview video is not loaded, the result is only opened and closed for recording,
    // and no video pixels are copied.
    if(requested.isPreviewMode && !currentVideoTexture.videoIsLoaded) {
      try {
        resultTexture.startRecord(true, 0)
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        resultTexture.stopRecord()
      }
    } else {
      val tempRect = MultiRect.obtain(requested.region)
      val transformation = Transformation.obtain()

      // A rotation of 90 or 270 degrees swaps the frame's width and height for all size math
      // below.
      val isRotated = currentVideoTexture.rotation % 180 != 0

      // The decoded frame size is fitted, centred, into the loaded source size. The scale factors
      // convert the decoder's crop margins into that rect's units; for example, a 960x540 frame in
      // a 1920x1080 source gives scale 2, so cropTop 4 moves top by 8.
      val sourceSize = MultiRect.generateCenteredRect(
          MultiRect.obtain(),

          loadStateLazy.value.sourceSize.width.toDouble(),
          loadStateLazy.value.sourceSize.height.toDouble(),

          (if(isRotated) currentVideoTexture.height else currentVideoTexture.width).toDouble(),
          (if(isRotated) currentVideoTexture.width else currentVideoTexture.height).toDouble(),
          false
      )
      val scaleX = sourceSize.width / (if(isRotated) currentVideoTexture.height else currentVideoTexture.width)
      val scaleY = sourceSize.height / (if(isRotated) currentVideoTexture.width else currentVideoTexture.height)
      sourceSize.top += currentVideoTexture.cropTop * scaleY
      sourceSize.left += currentVideoTexture.cropLeft * scaleX
      sourceSize.right -= currentVideoTexture.cropRight * scaleX
      sourceSize.bottom -= currentVideoTexture.cropBottom * scaleY

      // Maps the editor's image rect onto the cropped source rect, so the requested region in
      // image coordinates becomes a region of the video texture; copyChunkOf fills outside it with
      // black.
      transformation.setRectToRect(
          editorShowStateLazy.value.imageRectF,
          sourceSize,
          Matrix.ScaleToFit.CENTER
      )
      // Pooled MultiRect and Transformation objects are recycled right after their last use.
      sourceSize.recycle()
      transformation.mapRect(tempRect)
      transformation.recycle()

      resultTexture.copyChunkOf(
          currentVideoTexture, tempRect, 0, 0, false, Color.BLACK
      )

      tempRect.recycle()
    }
    flagAsDirty()

    return resultTexture.takeIf {
      it.width > 1 && it.height > 1
    }
  }


  /**
   * currentTextureIndex is expected to be 0 or 1; the other slot is found by adding 1 and masking
   * with 1.
   */
  private val currentVideoTexture
    get() = videoTextureBuffer[currentTextureIndex]
  private val otherVideoTexture
    get() = videoTextureBuffer[(currentTextureIndex + 1) and 1]


  /**
   * Rendering resumes from the last reported result time, and frameCount becomes the number of
   * frames in that time at the current frame rate.
   */
  override fun glSetup(): Boolean {
    val glSetup = super.glSetup()
    presentationTimeInNano = videoState.resultFramePresentationTimeInNano
    frameCount = VideoSource.durationInNanoToFrame(presentationTimeInNano, frameRate)
    videoState.hasNextFrame = true

    updateAudioPlayer(true)

    return glSetup
  }

  /**
   * Releases the audio player and the video decoders once this operator is released.
   */
  override fun onOperatorReleased() {
    if(needSetup) {
      return
    }

    // Unlike onRelease, this also releases both decoders, not just their GL contexts.
    audioPlayer.forceDestroy()
    currentVideoTexture.decoderRelease()
    otherVideoTexture.decoderRelease()
  }

  /**
   * Called if this [Operation] shall release all allocated memory.
   */
  override fun onRelease() {
    super.onRelease()

    audioPlayer.forceDestroy()
    currentVideoTexture.releaseGlContext()
    otherVideoTexture.releaseGlContext()
    // Marks the source for reload, since both textures' GL contexts were released.
    exportNeedSourceReload = true
  }

  /**
   * Reloads the current video source and updates the audio player when the editor resumes.
   */
  @WorkerThread
  @OnEvent("EditorShowState.RESUME", doInitCall = false)
  open fun onResumeEditor() {
    if(active && !isExporting) {
      // The self-assignment re-runs the setter, which calls setSource again to reload the decoder
      // after resume.
      currentVideoTexture.source = currentVideoTexture.source
      updateAudioPlayer(false)
    }
  }

  /**
   * With isSetup, the player is created only for interactive, non-finishing editing with videos;
   * finishing or an empty video list destroys it. Then an existing player is synced to the play
   * state under its read lock.
   */
  private fun updateAudioPlayer(isSetup: Boolean) {
    val isFinishingNow = editorShowStateLazy.value.isFinishingNow
    val videoSize = compositionSettingsLazy.value.videos.isEmpty()
    if(isSetup && !isHeadlessRendered && !isExporting && !isFinishingNow && !videoSize) {
      audioPlayer.create()
    } else if(isFinishingNow || videoSize) {
      audioPlayer.forceDestroy()
    }
    audioPlayer.readLock.withLock {
      audioPlayer.ifExists?.also { localRef ->
        if(videoState.isPlaying() && !videoState.inSeekMode && !isExporting) {
          if(!localRef.isPlaying) {
            localRef.play()
          }
        } else if(videoState.inSeekMode) {
          localRef.pause()
        } else {
          localRef.stop()
        }
      }
    }
  }


  //#################### VIDEO Region ###############################################################
  private val videoState by videoStateLazy
  /**
   * Preload target last sent to the other decoder; compared in doOperation to avoid repeated
   * seeks.
   */
  private var lastSelectedPart: CompositionPart? = null
  private var lastPart: CompositionPart? = null
  private var currentTextureIndex = 0
  /**
   * Export time measured from the trim start; advanced only by onVideoExportRequestNextFrame.
   */
  private var presentationTimeInNano = 0L

  private val videoTextureBuffer by SetupInit {
    Array(2) {
      VideoPartTexture()
    }
  }

  private var active: Boolean = false

  private var frameCount = 0
  /**
   * Starts true, so the first export frame always sets the decoder source.
   */
  var exportNeedSourceReload = true
  private var videoReadyNotified = false


  private val isExporting
    get() = editorSaveStateLazy.value.isInExportMode
  private val currentPlayTimeInNano
    get() = if(isExporting)
      trimSettingsLazy.value.startTimeInNanoseconds + presentationTimeInNano
    else
      videoState.previewPlayTimeInNano

  private val saveSettings: VideoEditorSaveSettings?
    get() = saveSettingsLazy.value as? VideoEditorSaveSettings
  /**
   * Falls back to 1.0 when the save settings are not video settings, and to 60.0 when the source
   * has no readable frame rate.
   */
  private val frameRate: Double
    get() {
      val settings = saveSettings ?: return 1.0
      // An export frame rate of -1 means the frame rate of the source is used
      return (settings.exportFrameRate.takeIf { it != -1 }?.toDouble()
          ?: loadStateLazy.value.videoSource?.fetchFormatInfo()?.frameRate?.toDouble()
          ?: 60.0)
    }

  /**
   * Holds at most one audio player, created on demand by create and released through destroy.
   */
  private val audioPlayer = SingletonReference(
      creator = {
        AudioSourcePlayer(
            stateHandler,
            AudioCompositionPCMData(stateHandler),
            true,
            true
        )
      },
      destroy = {
        it.release()
      }
  )

  @OnEvent(
      "VideoState.SEEK_START", "VideoState.SEEK_STOP",
      "VideoState.VIDEO_START", "VideoState.VIDEO_STOP",
      "EditorSaveState.EXPORT_START", "EditorSaveState.EXPORT_DONE",
      doInitCall = false
  )
  open fun onAudioStateShouldChange() {
    updateAudioPlayer(false)
  }

  @OnEvent("LoadSettings.SOURCE")
  @AnyThread
  fun sourceChanged() {
    videoReadyNotified = false
  }

  @OnEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED", doInitCall = false)
  @WorkerThread
  open fun onVideoReorder() {
    // May create the player for the new list, or destroy it when the list is now empty.
    updateAudioPlayer(true)

    if(active && !isExporting) {
      // In preview a reorder seeks back to the start of the composition.
      videoState.seekTimeInNano = 0L
    }
  }


  /**
   * A video texture that plays one part of the composition.
   */
  inner class VideoPartTexture : GlVideoTexture() {

    /**
     * Assigning null only clears the field and leaves the decoder's previous source in place.
     */
    var source: CompositionPart? = null
      set(value) {
        field = value
        value?.also {
          setSource(it.videoSource)
        }
      }

    init {
      setBehave(GLES20.GL_LINEAR)
    }
  }

  @OnEvent("EditorSaveState.EXPORT_DONE", doInitCall = false, triggerDelay = 1000)
  @WorkerThread
  open fun onVideoExportDone() {
    // One second after export ends, preview restarts from time 0 with hasNextFrame set, unless the
    // editor is finishing.
    if(active && !editorShowStateLazy.value.isFinishingNow) {
      this.exportNeedSourceReload = false
      videoState.hasNextFrame = true
      videoState.resultFramePresentationTimeInNano = 0L
      flagAsDirty()
    }
  }

  @OnEvent("VideoState.REQUEST_NEXT_FRAME", doInitCall = false)
  open fun onVideoExportRequestNextFrame() {
    if(!active) return
    // The post-increment uses the current count and then moves on, so the first request after
    // export start yields the time of frame 0.
    presentationTimeInNano = VideoSource.framesDurationInNano(frameCount++, frameRate)
    flagAsDirty()
  }

  @OnEvent("EditorSaveState.EXPORT_START", doInitCall = false)
  open fun onVideoExportStarts() {
    if(!active) return
    // Resets the counter and time so export begins at the trim start, and forces a source reload
    // on the first frame.
    frameCount = 0
    presentationTimeInNano = 0L
    this.exportNeedSourceReload = true
    flagAsDirty()
  }
  //#################### VIDEO Region END ###########################################################
}
