/*
 * Hosts a RenderingView inside Compose and keeps it in sync with remembered state. Horizontal
 * drags or indicator taps pick an index into the perspective list, and the view's update block
 * moves the camera whenever that index or the view's aspect ratio changes. When a different Scene
 * arrives, the update block compares its model URIs with the previously applied scene, destroys
 * models that are gone, loads new ones and starts video playback on them. A full-screen loader
 * covers the view until a camera position has been set, at least one model is loaded and some
 * video reports progress 1.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.Perspective
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.RenderingView
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.TSX_PERSPECTIVES
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3
import kotlinx.coroutines.delay

val lightDirection = Vector3(
    0.08835628f, 0.22985655f, 0.96920544f
)
val cameraRotationOffset = Vector3(
    13.288626f, 185.2089f, 0f
)
@Composable
fun ModelRendererView(
    modifier: Modifier = Modifier,
    scene: Scene?,
    onModelProgress: ((Uri, Long) -> Unit)? = null,
    onTap: (() -> Unit)? = null,
    onPerspective: ((Perspective) -> Unit)? = null,
) {
    // Last scene applied to the view; update compares the scene parameter against it with equals,
    // so models are only reloaded when a different scene arrives.
    var sceneState by remember { mutableStateOf<Scene?>(null) }

    val perspectives = remember { mutableStateOf(TSX_PERSPECTIVES) }
    var currentPerspectiveIndex by remember { mutableStateOf(0) }
    // Stays null until the update block first places the camera; both the loader effect and the
    // update block treat null as "not rendered yet".
    var lastRenderedPerspectiveIndex by remember { mutableStateOf<Int?>(null) }

    // Handles returned by view.loadModel, keyed by URI; needed later to destroy a model or to
    // target it with video playback.
    var loadedModels by remember {
        mutableStateOf<Map<Uri, RenderingView.Model>>(emptyMap())
    }
    // Set only from a video progress callback reporting exactly 1.
    var modelsReady by remember {
        mutableStateOf(false)
    }

    var lastRenderedAspectRatio by remember { mutableStateOf<Float?>(null) }
    var aspectRatio by remember {
        mutableStateOf<Float?>(null)
    }
    var showLoader by remember { mutableStateOf(true) }

    var viewWidth by remember { mutableStateOf<Float?>(null) }
    val density = LocalDensity.current
    // Converted to pixels once, e.g. 50dp at density 2.0 gives 100px of horizontal drag per
    // perspective step.
    val dragTriggerDistance = remember { with(density) { 50.dp.toPx() } }
    var isDragging by remember { mutableStateOf(false) }
    var accumulatedDragX by remember { mutableStateOf(0f) }

    // The keys are booleans, so the effect restarts only when one of the three conditions flips,
    // not on every perspective or model change. Nothing here sets showLoader back to true once it
    // is hidden.
    LaunchedEffect(lastRenderedPerspectiveIndex == null, loadedModels.isEmpty(), modelsReady) {
        if (lastRenderedPerspectiveIndex != null && loadedModels.isNotEmpty() && modelsReady) {
            delay(100)
            showLoader = false
        }
    }

    // Runs for the initial index 0 too, so the first perspective is reported without any user
    // input.
    LaunchedEffect(currentPerspectiveIndex) {
        perspectives.value.getOrNull(currentPerspectiveIndex)?.let {
            onPerspective?.invoke(it)
        }
    }
    Box(
        modifier = Modifier
            .onSizeChanged { size ->
                viewWidth = size.width.toFloat()
            }
            .pointerInput(Unit) {
                // Tap and drag detection live in separate pointerInput blocks so both detectors
                // run on the same Box.
                detectTapGestures { onTap?.invoke() }
            }
            .pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = {
                        isDragging = true
                        accumulatedDragX = 0f
                    },
                    onDrag = { _, dragAmount ->
                        if (isDragging) {
                            // The drag distance accumulates until it passes the threshold. After
                            // each step it resets to zero, so one long drag can move several
                            // perspectives.
                            accumulatedDragX += dragAmount.x
                            if (kotlin.math.abs(accumulatedDragX) > dragTriggerDistance) {
                                val perspectivesCount = perspectives.value.size
                                // Dragging left (negative x) advances and dragging right goes
                                // back, both wrapping around; with 4 perspectives at index 0, a
                                // right drag gives (0 - 1 + 4) % 4 = 3.
                                currentPerspectiveIndex = if (accumulatedDragX < 0) {
                                    (currentPerspectiveIndex + 1) % perspectivesCount
                                } else {
                                    (currentPerspectiveIndex - 1 + perspectivesCount) % perspectivesCount
                                }
                                accumulatedDragX = 0f  // Reset after triggering a perspective change
                            }
                        }
                    },
                )
            },
    ) {
        // The factory creates the RenderingView once; update runs again whenever any state it
        // reads changes.
        AndroidView(
            factory = {
                RenderingView(it)
            },
            modifier = modifier
                .onSizeChanged { size ->
                    aspectRatio = size.width.toFloat() / size.height.toFloat()
                },
            update = { view ->
                if (aspectRatio != null &&
                    (aspectRatio != lastRenderedAspectRatio ||
                            lastRenderedPerspectiveIndex == null ||
                            currentPerspectiveIndex != lastRenderedPerspectiveIndex)
                ) {
                    // aspectRatio was null-checked just above. The perspective turns it into a
                    // position and rotation pair, and the index is recorded so the camera is not
                    // reset again until the index or ratio changes.
                    perspectives.value[currentPerspectiveIndex].calculatePosition(aspectRatio!!)
                        .let { (pos, rot) ->
                            lastRenderedAspectRatio = aspectRatio
                            view.cameraPosition = pos
                            view.cameraRotation = rot
                            lastRenderedPerspectiveIndex = currentPerspectiveIndex
                        }
                }

                if (scene != null && scene != sceneState) {

                    // The environment is loaded before the model diff on every new scene.
                    view.loadEnvironment(scene.skybox)

                    // Delete models which are not used
                    val modelsToUnload = sceneState?.models?.filter { uri ->
                        loadedModels[uri]?.takeIf { !scene.models.contains(uri) }?.let { model ->
                            view.destroyModel(model)
                            true
                        } ?: false
                    } ?: emptyList()
                    // Every loaded model except the unloaded ones carries over unchanged.
                    val oldModels = loadedModels.filterKeys { !modelsToUnload.contains(it) }

                    // Load new models which are not in the loadedModels map
                    val modelsToLoad = scene.models.filter { uri ->
                        sceneState?.models?.contains(uri) != true
                    }
                    // loadModel can return null; such URIs are left out of the map and are
                    // therefore skipped later by the video lookup.
                    val newModels = mapOf(
                        *modelsToLoad.mapNotNull { uri ->
                            view.loadModel(uri)?.let { model ->
                                uri to model
                            }
                        }.toTypedArray()
                    )

                    // If a URI were in both maps, the value from oldModels would win because it is
                    // on the right side of plus.
                    loadedModels = newModels.plus(oldModels)

                    // Each video URI maps to a list of model URIs; only those that resolved to
                    // loaded models are passed to playback.
                    scene.videoModelMap.entries.forEach {
                        val models = it.value.mapNotNull { uri ->
                            loadedModels[uri]
                        }
                        view.playVideoOnModels(
                            videoUri = it.key,
                            models = models,
                            onUpdate = { progress ->
                                if (progress == 1L) {
                                    // A progress of 1 lets the loader effect hide the overlay;
                                    // every progress value is still forwarded with its video URI.
                                    modelsReady = true
                                }
                                onModelProgress?.invoke(it.key, progress)
                            }
                        )
                    }

                    // Stored last so the next update diffs against this scene.
                    sceneState = scene
                }

            },
        )

        // Tapping an item sets the index directly, which triggers the camera update and the
        // onPerspective effect just as a drag does.
        PreviewSelectionIndicator(
            count = perspectives.value.size,
            selected = currentPerspectiveIndex,
            onSelected = { currentPerspectiveIndex = it },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 40.dp),
        )

        // Drawn after the AndroidView in the same Box, so it covers the rendering while models
        // load.
        if (showLoader) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(TSXETheme.colors.surface1),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.evdemex_detail_page_gradient),
                    contentDescription = null, // decorative element
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                CircularProgressIndicator(
                    color = TSXETheme.colors.primaryLight,
                    strokeWidth = 5.dp,
                    modifier = Modifier
                        .size(100.dp)
                        .align(Alignment.Center),
                )
            }
        }
    }
}


/**
 * Draws a pill-shaped row with one segment per perspective, highlights the selected index and
 * reports taps by index.
 */
@Composable
fun PreviewSelectionIndicator(
    count: Int,
    selected: Int,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .height(28.dp)
            .background(
                color = TSXETheme.colors.buttonSecondary,
                shape = RoundedCornerShape(14.dp),
            )
            .padding(
                horizontal = 16.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) {
            PreviewSelectionIndicatorItem(
                selected = selected == it,
                onClick = { onSelected(it) },
                isFirst = it == 0,
                isLast = it == count - 1,
            )
        }
    }

}

@Composable
fun PreviewSelectionIndicatorItem(
    selected: Boolean,
    onClick: (() -> Unit)? = null,
    isFirst: Boolean = false,
    isLast: Boolean = false
) {
    // Only the colour marks the selected segment; every segment has the same size.
    val color = if (selected) {
        TSXETheme.colors.textIconOnMedia
    } else {
        TSXETheme.colors.textIconDisabled
    }

    val cornerRadius = 9.dp
    // Only the outer ends of the bar are rounded, so adjacent segments read as one continuous
    // strip; with count 1 the item is both first and last, so all four corners are rounded.
    val topStartRadius = if (isFirst) cornerRadius else 0.dp
    val bottomStartRadius = if (isFirst) cornerRadius else 0.dp
    val topEndRadius = if (isLast) cornerRadius else 0.dp
    val bottomEndRadius = if (isLast) cornerRadius else 0.dp

    // The click area covers the full 60x28dp, but padding is applied before background, so the
    // visible bar is only 28 - 2 * 11 = 6dp tall.
    Box(
        modifier = Modifier
            .size(
                width = 60.dp,
                height = 28.dp,
            )
            .clickable(
                onClick = { onClick?.invoke() }
            )
            .padding(
                vertical = 11.dp,
            )
            .background(color = color, shape = RoundedCornerShape(
                topStart = topStartRadius,
                topEnd = topEndRadius,
                bottomEnd = bottomEndRadius,
                bottomStart = bottomStartRadius
            ))
    )
}
