/*
 * Converts one original image of the active order to JPEG and then opens the crop screen for that
 * image index. The converter's flow runs upstream on the IO dispatcher and is collected with
 * collectLatest. A null emission means the result is still pending, and a non-null emission is the
 * resulting URI. When the result differs from the original, the order's URI list is rewritten at
 * the same index through the repository before navigating.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.imagetovideoconverter.ImageToVideoConverter
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

class ConvertCroppedImageCoroutine(
    private val index: Int,
    private val orderState: State<Order?>,
    private val loadingState: MutableState<Boolean>,
    private val repositoryLazy: Lazy<EvdeMexRepository>,
    private val navigatorLazy: Lazy<Navigator>,
) {
    suspend fun convert() {
        val originalImageUri = orderState.value
            ?.videoDetails
            ?.localOriginalImageUris
            ?.getOrNull(index)
        // getOrNull yields null for an out-of-range index, so a missing order, a missing URI list
        // or a bad index all end here with no loading state and no navigation.
        originalImageUri ?: return

        ImageToVideoConverter.convertToJpeg(originalImageUri)
            .flowOn(Dispatchers.IO)
            .collectLatest { imageUri ->
                if (imageUri == null) {
                    // The loading state is shown only if no converted image arrives within 400 ms
                    delay(400)
                    // collectLatest cancels this block when a newer value arrives, so a result
                    // within 400 ms cancels the delay and the flag is never set.
                    loadingState.value = true
                    return@collectLatest
                }

                loadingState.value = false

                if (imageUri != originalImageUri) {
                    // The order is read again when the result arrives, and the non-null assertion
                    // throws if it has been cleared since the start.
                    val order = orderState.value!!
                    // The list is copied so the order's own list is not mutated; if it is null,
                    // the update receives null.
                    val uris = order.videoDetails.localOriginalImageUris?.toMutableList()
                    uris?.set(index, imageUri)
                    repositoryLazy.value.updateActiveOrder(localOriginalImageUris = uris)
                }

                // Runs for every non-null emission, including one that returns the original URI
                // unchanged.
                navigatorLazy.value.navigate(EvdeMexRoute.ImageCrop(imageIndex = index))
            }
    }
}
