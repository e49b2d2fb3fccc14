/*
 * Works out what the loaded source is on a worker thread and reports the result as events. The
 * annotated overload runs when the editor becomes ready or the source changes. It starts a named
 * background runnable that calls the worker overload, which probes the Uri as an image first and
 * then as a video. The result lands in sourceType and in the image or video source, whose getters
 * only expose the one matching the current product.
 */
package ly.img.android.pesdk.backend.model.state

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

open class LoadState : ImglyState() {
  /**
   * Stops a second background load from starting while one is running. It is cleared only once
   * detection finishes.
   */
  private var loadStarted = false
  var sourceType: SourceType =
    SourceType.UNKNOWN
  /**
   * Returns null unless the product is PESDK.
   */
  var imageSource: ImageSource? = null
    get() = if (product == IMGLYProduct.PESDK) field else null
  var videoSource: VideoSource? = null
    get() = if (product == IMGLYProduct.VESDK) field else null

  /**
   * The settings are looked up on first use, not when the state is built.
   */
  private val settingsLazy = lazy { getStateModel(LoadSettings::class.java) }

  @Suppress("unused")
  @ImglyEvents
  object Event {
    const val IS_READY = "LoadState.IS_READY"
    const val SOURCE_INFO = "LoadState.SOURCE_INFO"
    const val SOURCE_PRELOADED = "LoadState.SOURCE_PRELOADED"
    const val SOURCE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN"
    const val SOURCE_IS_UNSUPPORTED = "LoadState.SOURCE_IS_UNSUPPORTED"
  }

  @Suppress("unused")
  enum class SourceType {
    UNKNOWN,
    BROKEN,
    IMAGE,
    VIDEO,
    MOTION_PHOTO
  }

  /**
   * Probes the image first, then the video. An UNKNOWN result becomes BROKEN, and IS_READY fires
   * before the broken or unsupported events.
   */
  @WorkerThread
  open fun loadSourceInfo() {
    val source = settingsLazy.value.source

    // Returns early, so none of the events below are dispatched.
    if (source == null) {
      sourceType =
        SourceType.BROKEN
      return
    }


    ImageSource.create(source).let {
      if (it.isSupportedImage()) {
        imageSource = it

        sourceType =
          SourceType.IMAGE
      }
    }

    // The getter returns null outside PESDK, so under VESDK a readable image is still probed as a
    // video.
    if (imageSource == null) {
      videoSource = VideoSource.create(source).also {
        if (it.fetchFormatInfo() != null) {
          sourceType =
            SourceType.VIDEO
        }
      }
    }

    loadStarted = false
    if (sourceType == SourceType.UNKNOWN) {
      sourceType =
        SourceType.BROKEN
    }
    dispatchEvent(Event.IS_READY)

    if (sourceType == SourceType.BROKEN) {
      dispatchEvent(Event.SOURCE_IS_BROKEN)
    }
    if (isSourceTypeUnsupported()) {
      dispatchEvent(Event.SOURCE_IS_UNSUPPORTED)
    }
  }


  @AnyThread
  @OnEvent(
    EditorShowState.Event.IS_READY,
    LoadSettings.Event.SOURCE
  )
  open fun loadSourceInfo(editorShowState: EditorShowState) {
    // Ignores triggers until the editor is ready, and while a load is already running.
    if (!editorShowState.isReady || loadStarted) {
      return
    }
    loadStarted = true

    // The thread name includes this instance's identity hash, so each LoadState gets its own name.
    object : ThreadUtils.ReplaceThreadRunnable("ImageSourcePathLoad${System.identityHashCode(this@LoadState)}") {
      @WorkerThread
      override fun run() {
        loadSourceInfo()
        // Fires after loadSourceInfo's own events, so SOURCE_INFO always comes after IS_READY.
        dispatchEvent(Event.SOURCE_INFO)
      }
    }()
  }

  @get:WorkerThread
  val sourceSize: ImageSize
    get() {
      // Prefers the image size, then the rotated video size. ZERO is returned when neither is
      // available.
      return imageSource?.size ?: videoSource?.fetchFormatInfo()?.rotatedSize ?: ImageSize.ZERO
    }

  open val isSourceBroken: Boolean
    get() = sourceType == SourceType.BROKEN

  open val isSourceInfoReady: Boolean
    get() = sourceType != SourceType.UNKNOWN

  fun isSourceTypeUnsupported(): Boolean {
    // Example: under VESDK an IMAGE source counts as unsupported, and so does BROKEN under either
    // product.
    return (product == IMGLYProduct.PESDK && sourceType != SourceType.IMAGE)
        || (product == IMGLYProduct.VESDK && sourceType != SourceType.VIDEO)
  }

  fun notifySourcePreloaded() {
    dispatchEvent(Event.SOURCE_PRELOADED)
  }

  fun notifyVideoDecodingIsUnsupported() {
    // Sends the broken event without changing sourceType.
    dispatchEvent(Event.SOURCE_IS_BROKEN)
  }
}
