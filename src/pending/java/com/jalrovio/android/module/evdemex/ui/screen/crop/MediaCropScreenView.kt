/*
 * Shows a crop-and-trim editor for the active order's video, with a bottom bar that saves the
 * edits and moves on to the preview. Order, product and minimum price come from the repository as
 * Compose state and seed local variables for trim bounds, scale, offset and crop duration;
 * LaunchedEffects copy the repository values back in whenever they change. CropView reports scale
 * and offset through its callback, and TrimView reports start and end through its callback.
 * Nothing is written back until the primary button is pressed, which writes the local values into
 * the active order and then navigates to the preview route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Alignment.Companion.TopCenter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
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
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.component.video.CropView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import com.jalrovio.android.module.evdemex.utils.Track
import kotlinx.coroutines.delay
import org.koin.androidx.compose.inject
import kotlin.math.min

/**
 * Both dependencies are resolved through Koin delegates with the module qualifier, and the three
 * repository streams are collected as state. Every edit stays in local remembered state until the
 * call-to-action button runs.
 */
@Composable
fun MediaCropScreenView() {
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    val evdeMexRepository: EvdeMexRepository by inject(qualifier = KOIN_QUALIFIER)
    // The initial values mean the first composition sees a null order and product and a price of
    // 0. The remembered defaults below are therefore usually computed from nulls and then
    // corrected by the keyed effects.
    val activeOrder by evdeMexRepository.activeOrder().collectAsState(null)
    val minTimeSlotPrice by evdeMexRepository.minTimeSlotPrice().collectAsState(0)
    val currentProduct by evdeMexRepository.currentProduct().collectAsState(null)
    // The 15 000 ms fallback is used whenever the product has no duration, both here and in the
    // effect that refreshes this value.
    var cropVideoDuration by remember { mutableStateOf(currentProduct?.videoDuration ?: 15_000L) }
    var trimStart by remember { mutableStateOf(activeOrder?.videoDetails?.trimStart ?: 0L) }
    // A null trimEnd means no end point has been chosen yet. The button later replaces it with
    // trimStart plus cropVideoDuration.
    var trimEnd by remember { mutableStateOf(activeOrder?.videoDetails?.trimEnd) }
    var scale by remember { mutableStateOf(activeOrder?.videoDetails?.transformation?.scale) }
    var offset by remember { mutableStateOf(activeOrder?.videoDetails?.transformation?.offset) }
    var showHelp by remember { mutableStateOf(false) }
    // The effect is keyed on showHelp, so it runs when the flag flips and clears it after 3 s.
    // Tapping again while the flag is already true does not change the key and does not restart
    // the timer.
    LaunchedEffect(showHelp) {
        if (showHelp) {
            delay(3000L)
            showHelp = false
        }
    }

    // This resyncs the local trim bounds whenever the stored bounds change, overwriting any
    // unsaved values set by TrimView.
    LaunchedEffect(activeOrder?.videoDetails?.trimStart, activeOrder?.videoDetails?.trimEnd) {
        trimStart = activeOrder?.videoDetails?.trimStart ?: 0L
        trimEnd = activeOrder?.videoDetails?.trimEnd
    }
    // The key is the transformation value itself, so scale and offset are reloaded only when a
    // different transformation is stored.
    LaunchedEffect(activeOrder?.videoDetails?.transformation) {
        scale = activeOrder?.videoDetails?.transformation?.scale
        offset = activeOrder?.videoDetails?.transformation?.offset
    }
    LaunchedEffect(currentProduct?.videoDuration) {
        cropVideoDuration = currentProduct?.videoDuration ?: 15_000L
    }
    // Track runs from the composition body, so it is invoked on every recomposition in which a
    // product is present.
    currentProduct?.let {
        Track(EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_PIXEL_STAR_CROP_PREVIEW, it)
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .background(TSXETheme.colors.surface1)
        .resourceId("Evdemex Crop Screen")) {
        Column {
            Box(modifier = Modifier
                .fillMaxSize()
                .weight(1f)) {
                // CropView receives the stored transformation rather than the local scale and
                // offset. Its callback updates only local state, which reaches the repository when
                // the button is pressed.
                CropView(
                    activeOrder?.videoDetails?.localVideoUri,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
                        .clipToBounds(),
                    transformation = activeOrder?.videoDetails?.transformation,
                    trimStart,
                    trimEnd,
                    false,
                ) { scaleV, offsetV ->
                    scale = scaleV
                    offset = offsetV
                }
                // This overlay column stacks a shaded top area, the square safe zone and the trim
                // area. The two weight(1f) children split the height left over by the full-width
                // square equally.
                Column(modifier = Modifier.fillMaxSize()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .weight(1f)
                            .background(TSXETheme.colors.buttonFocused)
                            .background(Color(0f, 0f, 0f, 0.55f)),
                    ) {
                        Row(
                            modifier = Modifier
                                .align(BottomCenter)
                                .padding(bottom = 20.dp)
                                .clickable { showHelp = true }
                                .testTag("Crop and Margins Help"),
                        ) {
                            Text(
                                text = stringResource(R.string.evdemex_crop_title),
                                modifier = Modifier.resourceId("Screen Title"),
                                style = TSXETheme.typography.subtitleSemiBold,
                            )

                            Image(
                                painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_help),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 6.dp)
                                    .width(20.dp)
                                    .align(CenterVertically),
                            )
                        }
                    }

                    // Fades between the default and the highlighted safe zone while help is shown.
                    Crossfade(targetState = if (showHelp) 1.0f else 0.0f) { alpha ->
                        Box {
                            // The two alphas always sum to 1. When help is shown, alpha is 1, so
                            // the default frame is invisible and the highlighted one is fully
                            // opaque.
                            DefaultSafezone(1.0f - alpha)
                            HighlightSafezone(alpha)
                        }
                    }

                    // Controls are pinned to the top and the fixed trim window sits directly below
                    // them. The two shades fill everything above and below the window, so only the
                    // window's area stays unshaded.
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .weight(1f)
                            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
                            .clipToBounds(),
                    ) {
                        val (bottomShade, topShade, controls, trimWindow) = createRefs()
                        Box(
                            modifier = Modifier
                                .constrainAs(topShade) {
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    // The top shade reaches down to the window's top edge, so it
                                    // also lies behind the trim controls.
                                    bottom.linkTo(trimWindow.top)
                                    width = Dimension.fillToConstraints
                                    height = Dimension.fillToConstraints
                                }
                                .background(TSXETheme.colors.buttonFocused)
                                .background(Color(0f, 0f, 0f, 0.55f)),
                        )
                        Column(
                            modifier = Modifier.constrainAs(controls) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                            verticalArrangement = Arrangement.Top,
                        ) {
                            // The new crop duration is the smaller of the original length and the
                            // trimmed span. For example, start 2 000, end 12 000 and original 30
                            // 000 give min(30 000, 10 000) = 10 000. Without an original duration,
                            // end + 15 000 exceeds end − start for any non-negative start, so the
                            // span wins.
                            TrimView(activeOrder, cropVideoDuration) { (start, end) ->
                                trimStart = start
                                trimEnd = end
                                cropVideoDuration = min(
                                    activeOrder?.videoDetails?.originalDuration?.toLong()
                                        ?: (end + 15_000L),
                                    end - start,
                                )
                            }
                            // Integer division truncates to whole seconds, so a 10 500 ms duration
                            // is shown as 10.
                            Text(
                                text = stringResource(
                                    R.string.evdemex_crop_trim_to,
                                    cropVideoDuration / 1000,
                                ),
                                modifier = Modifier
                                    .align(CenterHorizontally)
                                    .padding(top = 8.dp)
                                    .resourceId("Trim to seconds"),
                                style = TSXETheme.typography.captionSemiBold,
                            )
                        }
                        Box(
                            modifier = Modifier
                                .constrainAs(bottomShade) {
                                    top.linkTo(trimWindow.bottom)
                                    bottom.linkTo(parent.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    width = Dimension.fillToConstraints
                                    height = Dimension.fillToConstraints
                                }
                                .background(TSXETheme.colors.buttonFocused)
                                .background(Color(0f, 0f, 0f, 0.55f)),
                        )
                        // This box has no content and serves only as the 260×54 dp anchor that the
                        // two shades are constrained around.
                        Box(
                            modifier = Modifier
                                .size(260.dp, 54.dp)
                                .constrainAs(trimWindow) {
                                    top.linkTo(controls.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                },
                        )
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier
                    .padding(start = 16.dp, top = 20.dp, end = 20.dp)
                    .weight(1f)) {
                    // When a preview subtitle exists, only it is shown; otherwise the description
                    // and price are shown. The !! is needed because a delegated state property
                    // cannot be smart-cast after the null check.
                    if (currentProduct?.previewSubtitle != null) {
                        Text(
                            currentProduct!!.previewSubtitle!!,
                            modifier = Modifier.resourceId("Preview Description"),
                            style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        )
                    } else {
                        // Falls back to the generic takeover text when the product or its short
                        // description is null.
                        Text(
                            currentProduct?.shortDescription
                                ?: stringResource(R.string.evdemex_crop_video_takeover),
                            modifier = Modifier.resourceId("Crop Description"),
                            style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary),
                        )
                        // Until the repository emits a price, the collected initial value 0 is
                        // formatted here.
                        Text(
                            stringResource(
                                R.string.evdemex_crop_price,
                                Formatting.formatCurrency(minTimeSlotPrice),
                            ),
                            modifier = Modifier.resourceId("Price"),
                            style = TSXETheme.typography.subtitleRegular.copy(color = TSXETheme.colors.textIconPrimary),
                        )
                    }
                }
                PrimaryButton(
                    {
                        // The order is updated only when the original duration is known. The end
                        // is clamped to that duration, so trimStart 5 000, a null trimEnd, a
                        // duration of 15 000 and an original of 12 000 store min(12 000, 20 000) =
                        // 12 000.
                        if (activeOrder?.videoDetails?.originalDuration != null) {
                            evdeMexRepository.updateActiveOrder(
                                trimStart = trimStart,
                                trimEnd = min(
                                    activeOrder?.videoDetails?.originalDuration!!.toLong(),
                                    trimEnd ?: (trimStart + cropVideoDuration),
                                ),
                                scale = scale,
                                offset = offset,
                            )
                        }

                        // Navigation happens even when the update above was skipped.
                        navigator.navigate(EvdeMexRoute.Preview)
                    },
                    modifier = Modifier
                        .padding(top = 12.dp, end = 16.dp, bottom = 12.dp)
                        .weight(1f),
                    stringResource(R.string.evdemex_crop_cta),
                    iconRight = painterResource(R.drawable.ic_arrow_right),
                    iconAlignment = ButtonIconAlignment.END,
                )
            }
        }
        // This row is declared after the main column in the outer Box, so it is drawn over the top
        // of the crop area.
        Row(modifier = Modifier
            .align(TopCenter)
            .padding(top = 20.dp)) {
            // The 12 dp padding inside the 48 dp size leaves a 24 dp drawn arrow.
            Image(
                painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .resourceId("Up")
                    .size(48.dp)
                    .padding(12.dp)
                    .align(alignment = CenterVertically)
                    .clickable { navigator.navigateBack() },
            )
            Spacer(modifier = Modifier.weight(1.0f))

            // The guide button exists only when a tips URL is present. The context is read inside
            // the branch because the URL is opened from the click handler.
            if (currentProduct?.contentCreationTipsUrl != null) {
                val context = LocalContext.current
                SecondaryButton(
                    onClick = {
                        context.openChromeTab(currentProduct!!.contentCreationTipsUrl!!)
                    },
                    text = stringResource(R.string.evdemex_crop_content_creation_guide_cta),
                    size = ButtonSize.SMALL,
                    iconRight = painterResource(R.drawable.ic_info),
                    iconAlignment = ButtonIconAlignment.END,
                    showLeftIcon = false,
                )
            }
        }
    }
}

/**
 * Both safe-zone composables draw a full-width square frame that differs only in border width. The
 * caller sets their alphas so that exactly one of them shows at a time.
 */
@Composable
private fun DefaultSafezone(alpha: Float) {
    ConstraintLayout(
        modifier = Modifier
            .alpha(alpha)
            .fillMaxWidth()
            .aspectRatio(1f)
            .testTag("Default Safezone"),
    ) {
        val (frame) = createRefs()
        Box(
            modifier = Modifier
                .constrainAs(frame) {
                    // Centring to the parent with fill-to-constraints sizing stretches the
                    // bordered frame over the whole square.
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .border(1.dp, Color.White),
        )
    }
}

/**
 * This frame matches the default square but uses a 2 dp border, so the crossfade appears to
 * thicken the outline while help is shown.
 */
@Composable
private fun HighlightSafezone(alpha: Float) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .alpha(alpha)
            .testTag("Highlight Safezone"),
    ) {
        val (frame) = createRefs()
        Box(
            modifier = Modifier
                .constrainAs(frame) {
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .border(2.dp, Color.White),
        )
    }
}
