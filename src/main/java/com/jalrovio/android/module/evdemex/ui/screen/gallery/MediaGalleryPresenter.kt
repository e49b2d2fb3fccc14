/*
 * Drives the media gallery screen as a presenter. source() turns local media folder loads and
 * current product updates into actions, reduce() folds every action into a new MediaGalleryState,
 * and process() reacts only to Proceed. Video mode keeps at most one selected video, while photo
 * mode keeps a list capped by the product's limit. On Proceed, several photos start an order
 * directly, one photo is first converted into a video, and a video is handed to
 * SelectVideoForCrop.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import android.net.Uri
import app.evdemex.gallery.SelectVideoForCrop
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.DEFAULT_PHOTO_SELECTION_LIMIT
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_DURATION
import com.jalrovio.android.module.evdemex.data.LocalMediaRepository
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.serializer._3.IMGLYFileWriter
import java.io.File

class MediaGalleryPresenter(
  private val showConversionError: Boolean,
  private val mediaRepository: LocalMediaRepository,
  internal val evdeMexRepository: EvdeMexRepository,
  internal val navigator: Navigator,
) : Presenter<
    MediaGalleryState,
    MediaGalleryAction>() {

  override fun reduce(
    lastState: MediaGalleryState,
    action: MediaGalleryAction,
  ): MediaGalleryState = when (action) {
    is MediaGalleryAction.MediaFoldersLoaded -> {
      val newFolders = action.mediaFolders
      val bucketIdMap = newFolders.associateBy { it.bucketId }
      // Keeps the current folder when a folder with the same bucketId is still present, so its
      // refreshed contents are shown. Otherwise it falls back to the first folder offering the
      // selected media type, or to null.
      val newCurrentFolder = lastState.currentMediaFolder?.let {
        bucketIdMap[it.bucketId]
      } ?: newFolders.firstOrNull {
        it.mediaTypes.contains(lastState.selectedMediaType)
      }
      lastState.copy(
        loading = false,
        mediaFolders = newFolders,
        currentMediaFolder = newCurrentFolder,
        noMedia = buildList {
          newFolders.forEach { addAll(it.mediaFiles) }
        }.isEmpty()
      )
    }

    is MediaGalleryAction.SelectMediaFile -> {
      var selectedVideo: MediaFile? = action.mediaFile
      var selectedPhotos = lastState.selectedPhotos
      // Video mode always clears the photo list, so a video and photos are never both selected
      // after this action.
      if (lastState.selectedMediaType == MediaFile.Type.VIDEO) {
        selectedPhotos = emptyList()
        // Selecting the already selected video deselects it
        selectedVideo = when (lastState.selectedVideo?.id == action.mediaFile?.id) {
          true -> null
          false -> action.mediaFile
        }
      } else {
        when (selectedPhotos.contains(action.mediaFile)) {
          true -> {
            selectedPhotos -= action.mediaFile
            selectedVideo = null
          }

          false -> {
            // With a limit of 3 and 3 photos already chosen, a fourth tap is ignored. A null
            // product uses DEFAULT_PHOTO_SELECTION_LIMIT.
            if (selectedPhotos.size < (lastState.product?.photoSelectionLimit ?: DEFAULT_PHOTO_SELECTION_LIMIT)) {
              selectedPhotos += action.mediaFile
            }
            selectedVideo = null
          }
        }
      }
      lastState.copy(
        selectedVideo = selectedVideo,
        selectedPhotos = selectedPhotos
      )
    }

    is MediaGalleryAction.Proceed -> lastState

    is MediaGalleryAction.EvdeMexProductUpdated -> lastState.copy(
      videoDuration = action.evdeMexProduct?.videoDuration ?: DEFAULT_VIDEO_DURATION,
      product = action.evdeMexProduct
    )

    is MediaGalleryAction.MediaTypeSelected -> lastState.copy(
      selectedMediaType = action.type
    )

    is MediaGalleryAction.ConversionProgress -> lastState.copy(
      conversionProgress = action.progress
        .takeUnless { action.error != null }
        ?.takeIf { it < 1f },
      conversionError = action.error
    )

    is MediaGalleryAction.DismissConversionError -> lastState.copy(
      conversionError = null
    )

    is MediaGalleryAction.SelectMediaFolder -> lastState.copy(
      currentMediaFolder = lastState.mediaFolders.firstOrNull {
        // An unknown bucket id leaves no current folder, because firstOrNull returns null.
        it.bucketId == action.mediaFolderBucketId
      }
    )
  }

  override fun process(action: MediaGalleryAction) {
    when (action) {
      is MediaGalleryAction.Proceed -> CoroutineScope(Dispatchers.Main).launch {
        when {
          // Photos take precedence over a video. If neither is selected, Proceed does nothing.
          lastState.selectedPhotos.isNotEmpty() -> processImages(lastState)

          lastState.selectedVideo?.uri != null -> processVideo(lastState)
        }
      }

      else -> Unit
    }
  }

  private fun processImages(state: MediaGalleryState) {
    val photos = state.selectedPhotos.map { it.uri }
    CoroutineScope(Dispatchers.Main).launch {
      // Two or more photos skip video conversion, so the order is started with a null video URI.
      if (photos.size > 1) {
        // Each photo starts with the photo editor's default settings, which its crop reads back.
        val settings = PhotoEditorSettingsList(true).use { IMGLYFileWriter(it).writeJsonAsString() }
        evdeMexRepository.startNewOrder(null, originalImageUris = photos, decoratedImages = photos.map { it to settings })
      } else {
        // A single photo becomes the order's video, which the crop edits as any video.
        val video = try {
          // Each progress or error from the converter goes back through trigger. In reduce, a
          // progress of 0.4 is stored as is, while 1f or any error clears the progress.
          ImageToVideoConverter.convertImagesToVideo(photos, state.videoDuration) { progress, error ->
            trigger(MediaGalleryAction.ConversionProgress(progress, error))
          }
        } catch (e: Throwable) {
          // A thrown failure is reported as progress 0 with the error. Reduce turns this into null
          // progress and a set conversionError.
          trigger(MediaGalleryAction.ConversionProgress(0f, e))
          // Returning here skips both startNewOrder and navigation, so a failed conversion leaves
          // the user on the gallery.
          return@launch
        }
        // The converter yields a file path, which is wrapped as a file Uri to become the order's
        // video.
        evdeMexRepository.startNewOrder(Uri.fromFile(File(video)), originalImageUris = photos)
      }
      navigator.navigate(EvdeMexRoute.Crop)
    }
  }

  private fun processVideo(state: MediaGalleryState) {
    // Does nothing when no video is selected or the video has no uri.
    val uri = state.selectedVideo?.uri ?: return
    CoroutineScope(Dispatchers.Main).launch {
      SelectVideoForCrop(this@MediaGalleryPresenter, uri)
    }
  }

  /**
   * When showConversionError is set, the screen opens already showing an invalid video duration
   * error.
   */
  override fun startingState(): MediaGalleryState {
    return MediaGalleryState(
      conversionError = if (showConversionError) VideoUtils.InvalidVideoDurationException() else null
    )
  }

  /**
   * Both flows feed reduce as actions. Each folder load also clears loading, and each product
   * update resets videoDuration, falling back to DEFAULT_VIDEO_DURATION when the product is null.
   */
  override fun source(): Flow<MediaGalleryAction> {
    return merge(
      mediaRepository.loadLocalMedia().map {
        MediaGalleryAction.MediaFoldersLoaded(it)
      },
      evdeMexRepository.currentProduct().map {
        MediaGalleryAction.EvdeMexProductUpdated(it)
      }
    )
  }
}
