/*
 * Shows a crop preview for the active order's decorated images, with a large square preview, a
 * timeline, a row of thumbnails, and an action bar with back and accept buttons. The order and
 * product come from repository flows, collected as Compose state that starts at null. The timeline
 * callback chooses the image the preview shows. Tapping a thumbnail runs LaunchConversionAction
 * with the shared loading flag. The accept button starts ConvertImagesToVideoCoroutine and hands
 * it the progress and error states. Those states then drive a progress dialog, a spinner and an
 * error toast drawn over the content.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.annotation.SuppressLint
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.DEFAULT_VIDEO_DURATION
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.screen.checkout.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject

@Composable
@SuppressLint("MissingInflatedId")
fun ImageCropPreviewScreenView() {

    // The same context builds the Coil prefetch requests below and is passed into the conversion
    // coroutine.
    val context = LocalContext.current
    // Both dependencies are resolved from Koin with the module qualifier. Each is later wrapped
    // with lazyOf, so the conversion helpers receive already-resolved instances in Lazy form.
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    val evdeMexRepository: EvdeMexRepository by inject(qualifier = KOIN_QUALIFIER)

    // Both flows start at null, so every read below must handle a missing order or product until
    // the first emission arrives.
    val activeOrder = evdeMexRepository.activeOrder().collectAsState(initial = null)
    val currentVideoProduct = evdeMexRepository.currentProduct().collectAsState(initial = null)
    // While this is null, the large preview has no model. It gets a value only once the timeline
    // callback fires.
    val currentImageUri = remember { mutableStateOf<Uri?>(null) }
    val scrollState = rememberScrollState()
    // Non-null means a conversion has started and the progress dialog is shown. The accept button
    // sets it to 0f, and tapping the error toast resets it to null.
    val progress = remember { mutableStateOf<Float?>(null) }

    // This flag only toggles the centered spinner. It is shared with every LaunchConversionAction
    // built for a thumbnail tap.
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<Throwable?>(null) }

    // The Box scrolls vertically, so the stacked preview and bottom panel can exceed the screen
    // height.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
    ) {


        // The padding before aspectRatio keeps 224dp free below the square. That matches the
        // height of the colored band drawn next, which sits behind the bottom controls.
        AsyncImage(
            model = currentImageUri.value,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 224.dp)
                .aspectRatio(1f)
                .align(Alignment.Center),
            contentScale = ContentScale.Crop
        )

        // This is an empty colored band. It is declared before the Column, so it draws underneath
        // the timeline, thumbnails and action bar.
        Box(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .height(224.dp)
                .background(
                    colorResource(id = ly.img.android.pesdk.ui.R.color.imgly_optionToolBar_background_color)
                )
        )

        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top
        ) {

            // The duration falls back to DEFAULT_VIDEO_DURATION while the product is null or has
            // no video duration.
            val duration = currentVideoProduct.value?.videoDuration ?: DEFAULT_VIDEO_DURATION
            // This stays null until the order and its video details exist, and TimeLineView
            // receives that null unchanged. Otherwise it holds the first element of each
            // decorated-image pair, the same value used as a thumbnail model.
            val images = activeOrder.value?.videoDetails?.decoratedImages?.let {
                ArrayList(it.map { item -> item.first })
            }

            // The callback receives the image to show now and the one after it. Only the first
            // updates the preview state.
            TimeLineView(duration, images) { localCurrentImageUri, nextImageUri ->
                currentImageUri.value = localCurrentImageUri
                System.currentTimeMillis()
                // The request has no target, so enqueuing it only warms Coil's cache for
                // nextImageUri. The preview itself is driven by currentImageUri.
                val request = ImageRequest.Builder(context)
                    .data(nextImageUri)
                    .build()
                Coil.imageLoader(context).enqueue(request)
            }

            // Each thumbnail is 72dp with 1dp gaps, inset 16dp at both ends.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp),
                reverseLayout = false,
                horizontalArrangement = Arrangement.spacedBy(1.dp)
            ) {

                // An absent order yields an empty row. On each click, a new LaunchConversionAction
                // is built with that thumbnail's index and the current order state, then invoked
                // immediately.
                itemsIndexed(activeOrder.value?.videoDetails?.decoratedImages ?: emptyList()) { index: Int, item ->

                    AsyncImage(
                        model = item.first,
                        contentDescription = null,
                        modifier = Modifier
                            .size(72.dp)
                            .clickable(onClick = {
                                LaunchConversionAction(
                                    index,
                                    loading,
                                    activeOrder,
                                    lazyOf(evdeMexRepository),
                                    lazyOf(navigator)
                                )()
                            })
                            .resourceId("crop image $index"),
                        contentScale = ContentScale.Crop
                    )
                }
            }


            // The bar height and background come from dimension and color resources rather than
            // fixed values.
            Row(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.imgly_actionBar_height))
                    .background(colorResource(id = ly.img.android.pesdk.ui.R.color.imgly_actionBar_background_color)),
                horizontalArrangement = Arrangement.Start
            ) {

                // Clickable sits between the two paddings. The 48dp touch target therefore
                // includes the inner 12dp padding around the icon.
                Image(
                    painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(48.dp)
                        .clickable(onClick = { navigator.navigateBack() })
                        .padding(12.dp)
                        .resourceId("com.jalrovio.android.module.evdemex.app:id/cancelButton")
                )

                Text(
                    text = stringResource(id = R.string.pesdk_transform_title_name),
                    color = colorResource(id = ly.img.android.pesdk.ui.R.color.imgly_editor_text_color),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .resourceId("com.jalrovio.android.module.evdemex.app:id/editorTitle")
                )

                // With no order or no decorated images, the click returns before progress is
                // touched, so no dialog or conversion starts. Otherwise progress is set to 0f
                // before launching, so the dialog appears at once, ahead of any progress report.
                Image(
                    painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(48.dp)
                        .clickable(onClick = {

                            val frames = activeOrder.value?.videoDetails?.decoratedImages?.let {
                                ArrayList(it.map { item -> item.first })
                            } ?: return@clickable

                            progress.value = 0f

                            CoroutineScope(Dispatchers.Main).launch {
                                // convert() runs on the main dispatcher. It gets the frame list,
                                // the product state for its duration, and the progress and error
                                // states it may update.
                                ConvertImagesToVideoCoroutine(
                                    frames,
                                    currentVideoProduct,
                                    progress,
                                    error,
                                    context,
                                    lazyOf(navigator),
                                    lazyOf(evdeMexRepository)
                                ).convert()
                            }
                        })
                        .padding(12.dp)
                        .resourceId("com.jalrovio.android.module.evdemex.app:id/acceptButton")
                )

            }

        }

        // The dialog is built with complete = false and closable = false, with a no-op close. Only
        // clearing progress removes it.
        if (progress.value != null) {
            ProgressDialog(
                title = stringResource(id = R.string.evdemex_gallery_image_conversion_progress_dialog_title),
                description = stringResource(id = R.string.evdemex_gallery_image_conversion_progress_dialog_message),
                progress = progress.value,
                complete = false,
                closable = false,
                close = {}
            )
        }

        // The spinner is centered over everything and shown while a thumbnail action holds loading
        // true.
        if (loading.value) {

            CircularProgressIndicator(
                modifier = Modifier
                    .size(40.dp)
                    .align(Alignment.Center),
                color = TSXETheme.colors.textIconSecondary,
                strokeWidth = 2.dp
            )

        }

        // The toast is visible whenever error is non-null. Tapping it clears both error and
        // progress, which also hides the progress dialog and returns the screen to idle.
        ErrorToastView(
            visible = error.value != null,
            text = stringResource(
                id = R.string.evdemex_image_conversion_error
            ),
            onClick = {
                error.value = null
                progress.value = null
            },
            modifier = Modifier.align(Alignment.BottomCenter)
        )

    }


}
