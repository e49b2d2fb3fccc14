/*
 * Shows the active order's prepared video in a preview, checks its measured length against the
 * product's allowed range, and offers editing, continuing and a content tips link. The order and
 * product arrive from the repository as Compose state. The first value VideoPreviewView passes to
 * onPosition is stored in actualVideoDuration, which reruns the duration check. Editing runs
 * through orderSaveAndNavigate, guarded by isSaving. Continuing picks the next route from the
 * product type and whether the order was modified.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import com.jalrovio.android.module.evdemex.ui.utils.processImglyJson
import com.jalrovio.android.module.evdemex.data.Order
import androidx.compose.runtime.State
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.component.VideoPreviewView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import kotlinx.coroutines.launch
import org.koin.androidx.compose.inject
import timber.log.Timber

@Composable
fun LegacyPreviewScreenView() {
    // Each dependency is resolved lazily through property delegation from the module's Koin
    // qualifier, so nothing is looked up until first use.
    val navigator by inject<Navigator>(KOIN_QUALIFIER)
    val repository by inject<EvdeMexRepository>(KOIN_QUALIFIER)
    val delegate by inject<EvdeMexModule.Delegate>(KOIN_QUALIFIER)

    // System back does the same as the arrow in the top row, so both leave the screen through the
    // navigator.
    BackHandler {
        navigator.navigateBack()
    }

    // Starting from currentActiveOrder lets the first frame show the order without waiting for the
    // flow. The product starts as null, so the duration check, the tips button and continue
    // tracking all wait until it arrives.
    val activeOrder = repository.activeOrder().collectAsState(initial = repository.currentActiveOrder())
    val product = repository.currentProduct().collectAsState(initial = null)

    // Each onPosition callback writes this only while it is null, so the check below sees the
    // first reported value and later updates are ignored. It is remembered across recompositions
    // but resets if the screen leaves composition.
    var actualVideoDuration by remember { mutableStateOf<Long?>(null) }
    val scope = rememberCoroutineScope()
    // Blocks a second save from a repeated tap while one is still running.
    var isSaving by remember { mutableStateOf(false) }
    // Sends the user back to the gallery when the video length is outside the product's allowed range
    LaunchedEffect(actualVideoDuration, product.value) {
        // Nothing happens until both the duration and the product are present. The effect is keyed
        // on both, so it runs again when the later one arrives. Example: with min 9000 and max
        // 11000, a value of 12000 sends the user to the gallery, while 10000 does nothing.
        actualVideoDuration?.let { duration ->
            val product = product.value ?: return@let
            val requiredMinimumDuration = product.validVideoMinDuration
            val requiredMaximumDuration = product.validVideoMaxDuration
            if (duration > requiredMaximumDuration || duration < requiredMinimumDuration) {
                // The message shows videoDuration and the percentage scaled by 100, so 0.1 appears
                // as 10.0%. The decision above uses only the min and max fields.
                val message = "PreviewScreenView: Actual duration ($duration) doesn't match required duration (${product.videoDuration} +/- ${product.invalidVideoDurationPercentage * 100}%)"
                Timber.e(VideoUtils.InvalidVideoDurationException(message))
                // Popping inclusively up to the gallery route pattern removes the existing gallery
                // entry and everything above it, including this preview. launchSingleTop keeps a
                // second copy from being stacked, so back from the error gallery does not return
                // here.
                navigator.navigate(EvdeMexRoute.MediaGallery(showConversionError = true)) {
                    popUpTo("evdemex/gallery/{showConversionError}") {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = TSXETheme.colors.surface1)
            .resourceId("Evdemex Preview Screen")
    ) {
        Column {
            // The weight gives the video box all the height the button row does not take.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(0.dp, 0.dp, 24.dp, 24.dp))
                    .clipToBounds()
                    .weight(1f),
            ) {
                val videoDetails = activeOrder.value?.videoDetails
                val overlayImageUrl = product.value?.previewOverlayImageUrl
                val videoPreviewModifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(0.dp, 0.dp, 24.dp, 24.dp))
                    .clipToBounds()

                // A decorated video is played as is. Otherwise the local video is played with the
                // stored crop scale and offset and the trim window, and startPosition falls back
                // to 0 when no trimStart is set.
                if (videoDetails?.decoratedVideoUri != null) {
                    VideoPreviewView(
                        uri = videoDetails.decoratedVideoUri,
                        modifier = videoPreviewModifier,
                        thumbnail = overlayImageUrl,
                        onPosition = { duration ->
                            if (actualVideoDuration == null) {
                                actualVideoDuration = duration
                            }
                        }
                    )
                } else {
                    VideoPreviewView(
                        uri = activeOrder.value?.videoDetails?.localVideoUri,
                        modifier = videoPreviewModifier,
                        thumbnail = overlayImageUrl,
                        scale = videoDetails?.transformation?.scale,
                        offset = videoDetails?.transformation?.offset,
                        startPosition = videoDetails?.trimStart ?: 0L,
                        durationMs = videoDetails?.trimEnd,
                        onPosition = { duration ->
                            if (actualVideoDuration == null) {
                                actualVideoDuration = duration
                            }
                        },
                    )
                }
                // Drawn after the player in the same Box, so the gradient covers the whole video
                // area.
                Image(
                    painterResource(R.drawable.evdemex_detail_page_gradient),
                    null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                SecondaryButton(
                    onClick = {
                        if (!isSaving) {
                            isSaving = true
                            scope.launch {
                                try {
                                    // The State itself is passed rather than its value, so the
                                    // order is read when the save actually runs.
                                    orderSaveAndNavigate(
                                        activeOrder = activeOrder,
                                        repository = repository,
                                        navigator = navigator
                                    )
                                } finally {
                                    isSaving = false
                                }
                            }
                        }
                    },
                    painter = painterResource(R.drawable.ic_create),
                    text = stringResource(R.string.evdemex_preview_editor_cta),
                    modifier = Modifier.padding(start = 16.dp, end = 20.dp, top = 12.dp, bottom = 12.dp),
                    alignment = ButtonIconAlignment.END,
                    size = ButtonSize.LARGE,
                    // Leaves the rest of the row to the continue button.
                    fillWidth = false,
                    )
                PrimaryButton(
                    onClick = {
                        product.value?.let {
                            delegate.trackCta(
                                EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_PREVIEW_CONTINUE,
                                it,
                            )
                        }
                        when (product.value?.evdeMexType) {
                            // Challenge products always upload and go to submission, whether or
                            // not the order was modified.
                            EvdeMexProduct.EvdeMexType.CHALLENGE -> {
                                repository.uploadVideoForActiveOrder(false)
                                navigator.navigate(EvdeMexRoute.ChallengeSubmission)
                            }
                            else -> {
                                val order = activeOrder.value
                                // A modified order is uploaded and goes to checkout. A null or
                                // unmodified order goes to scheduling without an upload.
                                if (order != null && order.isModifiedOrder) {
                                    repository.uploadVideoForActiveOrder(false)
                                    navigator.navigate(EvdeMexRoute.Checkout())
                                } else {
                                    navigator.navigate(EvdeMexRoute.Schedule())
                                }
                            }
                        }
                    },
                    modifier = Modifier.padding(end = 16.dp, top = 12.dp, bottom = 12.dp),
                    text = stringResource(R.string.evdemex_preview_cta),
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    alignment = ButtonIconAlignment.END
                )
            }
        }
        // Declared after the Column inside the outer Box, so this row is drawn on top of the
        // video, pinned to the top.
        Row(modifier = Modifier
            .align(Alignment.TopCenter)
            .padding(top = 20.dp), horizontalArrangement = Arrangement.Start) {
            Image(painterResource(id = CommonR.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .resourceId("Up")
                    .size(48.dp)
                    .then(Modifier.padding(12.dp))
                    .align(Alignment.CenterVertically)
                    .clickable {
                        navigator.navigateBack()
                    }
            )
            // Pushes the tips button to the far end of the row.
            Spacer(Modifier.weight(1f))
            // The tips button is composed only when the product has a tips URL.
            product.value?.contentCreationTipsUrl?.let { url ->
                val context = LocalContext.current
                SecondaryButton(
                    size = ButtonSize.SMALL,
                    painter = painterResource(R.drawable.ic_info),
                    text = stringResource(R.string.evdemex_crop_content_creation_guide_cta),
                    alignment = ButtonIconAlignment.END,
                    onClick = {
                        openChromeTab(context, product.value!!.contentCreationTipsUrl!!)
                    }
                )
            }
        }
    }
}

// Stores the processed editor settings on the active order, then opens the decorator.
private suspend fun orderSaveAndNavigate(activeOrder: State<Order?>, repository: EvdeMexRepository, navigator: Navigator) {
    // updateActiveOrder is awaited before navigating. If it throws, the navigation is skipped and
    // the exception reaches the caller's finally block.
    repository.updateActiveOrder(imglySettingsJson = processImglyJson(activeOrder.value))
    navigator.navigate(EvdeMexRoute.Decorator)
}
