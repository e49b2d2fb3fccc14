/*
 * Immutable gallery screen state implementing the shared State type; the defaults describe a
 * screen still loading, with no folders, no selection, video as the selected media type and no
 * conversion progress or error recorded.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.MediaFolder
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

data class MediaGalleryState(
    val loading: Boolean = true,
    val mediaFolders: List<MediaFolder> = emptyList(),
    val currentMediaFolder: MediaFolder? = null,
    val selectedVideo: MediaFile? = null,
    val selectedPhotos: List<MediaFile> = emptyList(),
    val videoDuration: Long = 0,

    val product: EvdeMexProduct? = null,
    val selectedMediaType: MediaFile.Type = MediaFile.Type.VIDEO,
    val conversionProgress: Float? = null,
    val conversionError: Throwable? = null,
    val noMedia: Boolean = false,

    ) : State
