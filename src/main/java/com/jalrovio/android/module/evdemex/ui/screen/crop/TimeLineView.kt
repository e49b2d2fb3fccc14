/*
 * Draws a video timeline: a strip of thumbnails sized to the measured width, a draggable caret
 * whose pixel position maps linearly to video time, and a toggle that flips `playing`. Dragging
 * writes currentPositionPx, and an effect then snaps animatedProgress to it and reports the
 * current and next preview URI through currentImageUriUpdated. While `playing` is false, one
 * effect sweeps the caret to the end and loops full passes, and another advances the reported URI
 * every imagePreviewDuration ms. Nothing animates until the width is measured and the thumbnails
 * are filled in.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.utils.TimeUtils
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.delay
import ly.img.android.pesdk.ui.R

/**
 * Downward-pointing triangle from the top corners to the bottom centre, drawn under the position
 * label as its pointer.
 */
val MarkerShape = GenericShape { size, _ ->
  moveTo(0f, 0f)
  lineTo(size.width / 2f, size.height)
  lineTo(size.width, 0f)
}

/**
 * currentImageUriUpdated always receives the preview at the caret and the one after it, wrapping
 * to the first; the second is null if that index is missing.
 */
@Composable
fun TimeLineView(
  videoDuration: Long,
  imagePreviewUris: List<Uri>?,
  modifier: Modifier = Modifier,
  currentImageUriUpdated: (Uri?, Uri?) -> Unit
) {
  val density = LocalDensity.current
  // Extra horizontal shift added to the caret's translation, in pixels.
  val carretOffset = with(density) { 4.dp.toPx() }
  val previewImageWidth = 22.dp
  val imageSize = with(density) { previewImageWidth.toPx() }
  // Null until the LazyRow is first measured; every pixel-to-time conversion divides by it,
  // falling back to 1.
  val containerWidth = remember { mutableStateOf<Int?>(null) }
  // Caret position in pixels, from 0 to containerWidth; this is the position set by dragging and
  // by pausing.
  val currentPositionPx = remember { mutableStateOf(0) }
  // Pixel value that actually places the caret; it runs ahead of currentPositionPx during
  // playback.
  val animatedProgress = remember { Animatable(0f) }
  val playing = remember { mutableStateOf(false) }
  val previewImages = remember { mutableStateOf<List<Uri>>(emptyList()) }
  val previewLoaded = remember { mutableStateOf(false) }
  // Milliseconds each source preview covers, e.g. 10000 ms over 5 URIs gives 2000; stays -1 until
  // URIs arrive.
  val imagePreviewDuration = remember { mutableStateOf(-1L) }
  val currentUriIndex = remember { mutableStateOf(0) }
  var showMarker by remember { mutableStateOf(false) }

  LaunchedEffect(imagePreviewUris, containerWidth.value, videoDuration) {
    // Empty or null URI lists leave every state untouched, so previewLoaded stays false and
    // nothing animates.
    imagePreviewUris?.takeIf { it.isNotEmpty() }?.let { previewUris ->
      imagePreviewDuration.value = videoDuration / previewUris.size
      // The strip is filled once; later width or duration changes only recompute
      // imagePreviewDuration.
      if (previewImages.value.isEmpty()) {
        containerWidth.value?.let { containerWidth ->
          val fullPreviewCount = ceil(containerWidth / imageSize).toInt()
          val progressToIndexRatio = fullPreviewCount.toFloat() / previewUris.size
          // Stretches the sources across the slots: with 10 slots and 5 URIs the ratio is 2, so
          // slots 0..9 show URIs 0,0,1,1,2,2,3,3,4,4.
          previewImages.value =
            (0 until fullPreviewCount).map { previewUris[(it / progressToIndexRatio).toInt()] }
          currentImageUriUpdated(
            previewUris.first(),
            previewUris.getOrNull(1)
          )
          previewLoaded.value = true
        }
      }
    }
  }

  LaunchedEffect(currentPositionPx.value) {
    // Keeps the visible caret on the set position, e.g. when a drag moves it or when playback
    // stops.
    animatedProgress.snapTo(currentPositionPx.value.toFloat())
    // Position fraction times URI count, e.g. 330 of 660 px with 5 URIs gives index 2.
    currentUriIndex.value =
      ((currentPositionPx.value.toFloat() / (containerWidth.value ?: 1) * (imagePreviewUris?.size
        ?: 0)).toInt())
    imagePreviewUris?.getOrNull(currentUriIndex.value)?.let { currentImage ->
      currentImageUriUpdated(
        currentImage,
        imagePreviewUris.getOrNull((currentUriIndex.value + 1) % imagePreviewUris.size)
      )
    }
  }

  suspend fun infiniteVideoPlayback() {
    // Each pass runs 0 to full width over videoDuration ms, then jumps back to 0; only
    // cancellation of the calling effect ends it.
    while (true) {
      animatedProgress.animateTo(
        containerWidth.value!!.toFloat(),
        animationSpec = keyframes {
          durationMillis = videoDuration.toInt()
          0f at 0
          containerWidth.value!!.toFloat() at durationMillis
        }
      )
      animatedProgress.snapTo(0f)
    }
  }

  // A change of `playing` cancels the running animation in this coroutine before the new branch
  // runs.
  LaunchedEffect(previewLoaded.value, playing.value, videoDuration) {
    if (previewLoaded.value) {
      if (playing.value) {
        // Stores where the cancelled animation stopped, so the caret and time label stay there.
        currentPositionPx.value = animatedProgress.value.roundToInt()
      } else {
        // first animate from the current position to the end, then loop the full animation.
        animatedProgress.animateTo(
          containerWidth.value!!.toFloat(),
          animationSpec = keyframes {
            // Only the remaining share of the duration is used, e.g. from 330 of 660 px with 10000
            // ms the sweep lasts 5000 ms.
            val currentProgress = currentPositionPx.value.toFloat() / (containerWidth.value ?: 1)
            durationMillis =
              (videoDuration * (1f - currentProgress)).roundToInt()
            currentPositionPx.value.toFloat() at 0
            containerWidth.value!!.toFloat() at durationMillis
          }
        )
        infiniteVideoPlayback()
      }
    }
  }

  LaunchedEffect(previewLoaded.value, playing.value) {
    if (previewLoaded.value && !playing.value) {
      // animate after current image ends
      var initialDelay: Long? = imagePreviewDuration.value - ((currentPositionPx.value.toFloat() / (containerWidth.value ?: 1)) * videoDuration).roundToInt() % imagePreviewDuration.value
      while (true) {
        val nextIndex = (currentUriIndex.value + 1) % (imagePreviewUris?.size ?: 0)
        delay(initialDelay ?: imagePreviewDuration.value)
        currentUriIndex.value = nextIndex
        imagePreviewUris?.get(currentUriIndex.value)?.let { currentImage ->
          currentImageUriUpdated(
            currentImage,
            imagePreviewUris.getOrNull((currentUriIndex.value + 1) % imagePreviewUris.size)
          )
        }
        // After the first, shortened wait, every later wait is a full imagePreviewDuration.
        initialDelay = null
      }
    }
  }

  Box(
    modifier = Modifier
      .fillMaxWidth()
      .then(modifier),
    contentAlignment = Alignment.TopStart
  ) {
    Column(
      verticalArrangement = Arrangement.Top
    ) {
      Image(
        painter = painterResource(
          id = if (playing.value) {
            R.drawable.imgly_icon_play
          } else {
            R.drawable.imgly_icon_pause
          }
        ),
        contentDescription = null,
        modifier = Modifier
          .size(48.dp)
          .padding(8.dp)
          .clickable { playing.value = !playing.value }
          .align(CenterHorizontally),
      )
      LazyRow(
        modifier = Modifier
          .padding(horizontal = 16.dp, vertical = 8.dp)
          .fillMaxWidth()
          .background(Color(0xFF333337), shape = RoundedCornerShape(4.dp))
          .padding(4.dp)
          .onSizeChanged { size -> containerWidth.value = size.width }
      ) {
        itemsIndexed(previewImages.value) { _, previewUri ->
          AsyncImage(
            model = previewUri,
            contentDescription = null,
            modifier = Modifier.size(width = previewImageWidth, height = 64.dp),
            contentScale = ContentScale.Crop
          )
        }
      }
    }
    // video duration text
    Box(
      modifier = Modifier
        .align(Alignment.TopEnd)
        .padding(top = 60.dp, end = 20.dp)
        .background(Color.Black.copy(alpha = 0.6f))
        .padding(horizontal = 9.dp, vertical = 3.dp)
    ) {
      Text(
        text = TimeUtils.fromDuration(videoDuration, true),
        style = TSXETheme.typography.body,
      )
    }
    // current position text
    Column(
      modifier = Modifier
        .align(Alignment.BottomStart)
        .graphicsLayer { translationX = animatedProgress.value + carretOffset },
      verticalArrangement = Arrangement.Top,
    ) {
      if (showMarker) {
        val positionWidth = remember { mutableStateOf<Int?>(null) }
        // the center aligned marker is shifted by 16 dp from the 0 position
        val centerOffsetPx = remember { with(density) { 16.dp.toPx() } }
        Column(
          modifier = Modifier
            .onSizeChanged {
              positionWidth.value = it.width
            }
            .graphicsLayer {
              // Skipped on the first frame, before the label is measured; after that the label is
              // centred over the handle.
              positionWidth.value?.let {
                translationX = centerOffsetPx - it / 2
              }
            },
          verticalArrangement = Arrangement.Top,
        ) {
          // Time under the caret: pixel fraction times duration, e.g. 330 of 660 px over 10000 ms
          // is 5000 ms.
          val timeMillis = (currentPositionPx.value.toFloat() / (containerWidth.value
            ?: 1) * videoDuration).roundToLong()
          Text(
            text = TimeUtils.fromDuration(timeMillis, true) + "." + (timeMillis % 1000 / 100).toString(),
            modifier = Modifier
              .background(Color.Black.copy(alpha = 0.6f))
              .padding(horizontal = 9.dp, vertical = 3.dp),
            style = TSXETheme.typography.body,
          )
          Box(
            modifier = Modifier
              .align(CenterHorizontally)
              .size(width = 14.dp, height = 8.dp)
              .background(Color.Black.copy(alpha = 0.6f), shape = MarkerShape)
          )
        }
      }
      Box(
        modifier = Modifier
          .padding(vertical = 4.dp)
          .height(80.dp)
          .width(32.dp)
          .pointerInput(Unit) {
            detectDragGestures(
              onDragStart = { showMarker = true },
              onDragEnd = { showMarker = false },
              onDrag = { change, dragAmount ->
                if (!playing.value) {
                  // Setting this stops the running sweep and the image cycling, so the drag takes
                  // control of the position.
                  playing.value = true
                }
                currentPositionPx.value = (currentPositionPx.value + dragAmount.x.roundToInt())
                  .coerceIn(0, containerWidth.value)
              }
            )
          }
          // the horizontal padding leaves a narrow visible handle inside the wider touch area
          .padding(horizontal = 14.dp)
          .background(Color.White, shape = RoundedCornerShape(2.dp))
      )
    }
  }
}
