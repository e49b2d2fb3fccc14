/*
 * Renders one lazy grid cell by index: the item at that position chooses a video or an image cell,
 * filled from the current gallery state and the shared selection and duration maps. Each video
 * cell gets a new VideoSelectionHandler and each image cell a new PhotoSelectionHandler, both
 * built over the lazily supplied view model.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import coil.decode.VideoFrameDecoder
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.MediaFile
import kotlin.Lazy

private class ItemContentLambda(
    private val items: List<MediaFile>,
    private val videoFrameDecoderFactory: VideoFrameDecoder.Factory,
    private val selectionMap: SnapshotStateMap<Int, Boolean>,
    private val durationMap: SnapshotStateMap<Int, String>,
    private val galleryState: State<MediaGalleryState>,
    private val moduleDelegate: EvdeMexModule.Delegate,
    private val lazyViewModel: Lazy<MediaGalleryViewModel>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // A media type matching neither branch renders nothing in the cell.
        when {
            // Reading galleryState.value here makes this cell recompose when the video duration or
            // selected video changes.
            item.mediaType == MediaFile.Type.VIDEO -> VideoItem(
                index = index,
                videoFrameDecoderFactory = videoFrameDecoderFactory,
                selectionMap = selectionMap,
                videoDuration = galleryState.value.videoDuration,
                durationMap = durationMap,
                selectedVideo = galleryState.value.selectedVideo?.id,
                videoSelectionHandler = VideoSelectionHandler(moduleDelegate, selectionMap, lazyViewModel),
                video = item
            )
            // Image cells receive only the selected photos list; the selection and duration maps
            // are not passed to them.
            item.mediaType == MediaFile.Type.IMAGE -> ImageItem(
                index = index,
                selectedPhotos = galleryState.value.selectedPhotos,
                photoSelectionHandler = PhotoSelectionHandler(lazyViewModel),
                photo = item
            )
        }
    }
}
