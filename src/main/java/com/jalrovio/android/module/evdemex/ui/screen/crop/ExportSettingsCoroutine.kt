/*
 * Stores a finished editor session for one image of the active order, pairing its result URI with
 * the serialized settings, then opens the crop screen.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.serializer._3.IMGLYFileWriter
import kotlin.io.use

suspend fun exportSettings(
    result: EditorSDKResult,
    index: Int,
    orderAccessor: State<Order?>,
    repository: Lazy<EvdeMexRepository>,
    navigator: Lazy<Navigator>,
) {
    // Serialize the editor settings so the edit can be restored later
    val json = result.settingsList.use { IMGLYFileWriter(it).writeJsonAsString() }
    // Runs in a new scope not tied to the caller, so this function returns before the update and
    // navigation finish.
    CoroutineScope(Dispatchers.Main).launch {
        // With no result URI the order is left unchanged, but navigation still happens.
        result.resultUri?.let {
            val decoratedImagePair = it to json
            // Stays null when there is no order or image list, and is then passed on as null.
            val decoratedImages = orderAccessor.value?.videoDetails?.decoratedImages?.toMutableList()
            // Replaces the pair at index, so 2 replaces the third image; the index must lie inside
            // the list.
            decoratedImages?.set(index, decoratedImagePair)
            repository.value.updateActiveOrder(
                imglySettingsJson = json,
                decoratedImages = decoratedImages,
            )
        }

        navigator.value.navigate(EvdeMexRoute.Crop) {
            // Drops the screens above the gallery from the back stack.
            popUpTo("evdemex/gallery/{showConversionError}")
        }
    }
}
