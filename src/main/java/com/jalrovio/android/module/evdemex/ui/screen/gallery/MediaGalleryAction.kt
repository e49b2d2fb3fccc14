/*
 * Closed set of actions for the media gallery's MVI flow, mixing loaded-data results with user
 * intents; because the class is sealed, a when over it can be exhaustive.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.MediaFile
import com.jalrovio.android.module.evdemex.data.MediaFolder
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

sealed class MediaGalleryAction : Action {

    data class MediaFoldersLoaded(val mediaFolders: List<MediaFolder>) : MediaGalleryAction()

    /**
     * Identifies the folder by its bucket id rather than by a MediaFolder instance.
     */
    data class SelectMediaFolder(val mediaFolderBucketId: Long) : MediaGalleryAction()

    data class SelectMediaFile(val mediaFile: MediaFile) : MediaGalleryAction()

    data class EvdeMexProductUpdated(val evdeMexProduct: EvdeMexProduct?) : MediaGalleryAction()

    /**
     * A single action carries both the progress value and a nullable error.
     */
    data class ConversionProgress(val progress: Float, val error: Throwable?) : MediaGalleryAction()

    object Proceed : MediaGalleryAction()

    data class MediaTypeSelected(val type: MediaFile.Type) : MediaGalleryAction()

    object DismissConversionError : MediaGalleryAction()
}
