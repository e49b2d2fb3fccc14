/*
 * Makes the chosen video the subject of an order and then opens the crop route. If the uri equals
 * the active order's saved local video URI, the order and session stay as they are. Otherwise a
 * modified active order is updated, and in every other case a new order is started.
 */
package app.evdemex.gallery

import android.net.Uri
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.gallery.MediaGalleryPresenter
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder

suspend fun SelectVideoForCrop(presenter: MediaGalleryPresenter, uri: Uri) {
    val activeOrder = presenter.evdeMexRepository.currentActiveOrder()
    val videoDetails = activeOrder?.videoDetails
    val localVideoUri = if (videoDetails != null) videoDetails.localVideoUri else null
    val shouldKeepExisting = uri == localVideoUri
    if (!shouldKeepExisting) {
        if (activeOrder != null && activeOrder.isModifiedOrder) {
            presenter.evdeMexRepository.updateActiveOrder(uri)
        } else {
            presenter.evdeMexRepository.startNewOrder(uri)
        }
        // Only the uri's hashCode is stored in the session attribute, not the URI itself.
        presenter.evdeMexRepository.delegate.addSessionAttribute("MEDIA_GALLERY_VIDEO_URI", uri.hashCode().toString())
    }
    // Navigation runs on both paths, including when the existing video is kept.
    presenter.navigator.navigate(EvdeMexRoute.Crop)
}
