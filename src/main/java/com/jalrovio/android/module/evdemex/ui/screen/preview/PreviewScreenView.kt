/*
 * Builds the order preview screen: a model renderer fills the upper area, under a fading header
 * (back arrow, perspective title, optional guide link) and above a row of buttons for going back
 * to the editor or continuing. Repository flows for the active order, product and time slots
 * become Compose state, and the state holders themselves, not their values, are handed to
 * checkVideoDuration, loadScene and PreviewContinueAction. Full-screen mode is entered by a tap or
 * by a landscape configuration, and left by another tap or the close button; it hides the header
 * and button row and shows the close button. A rotation-vector sensor watches device roll, and a
 * flip between upright and sideways clears isSwitchCameraSettled, which lets the activity follow
 * the user's rotation until a tap or close restores its earlier requested orientation.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.CloseButton
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.Perspective
import com.jalrovio.android.module.evdemex.ui.utils.findActivity
import kotlin.math.PI
import kotlin.math.abs
import org.koin.androidx.compose.inject

@Composable
@Suppress("LongMethod")
public fun PreviewScreenView() {
  // Dependencies
  val navigatorLazy = inject<Navigator>(qualifier = KOIN_QUALIFIER)
  // The by delegate resolves the Koin Lazy on first read, so the lookup happens when the navigator
  // is first used.
  val navigator: Navigator by navigatorLazy
  val repositoryLazy = inject<EvdeMexRepository>(qualifier = KOIN_QUALIFIER)
  val repository: EvdeMexRepository by repositoryLazy
  // Kept as a Lazy and never read here; it is only passed on to PreviewContinueAction.
  val delegateLazy = inject<EvdeMexModule.Delegate>(qualifier = KOIN_QUALIFIER)

  // State
  val activeOrderState = repository
      .activeOrder()
      .collectAsState(initial = repository.currentActiveOrder())
  // The first frame uses the repository's current order instead of null, so the decorated video
  // URI is known before the flow emits.
  val activeOrder by activeOrderState

  val productState = repository.currentProduct().collectAsState(initial = null)
  val product by productState

  val timeSlotGroupsState = repository.availableTimeSlotsForCurrentProduct().collectAsState(initial = null)

  // Null means no duration has been reported for the current decorated video yet; the holder is
  // kept so checkVideoDuration can read it directly.
  val videoDurationState = remember { mutableStateOf<Long?>(null) }
  var videoDuration by videoDurationState
  var isFullScreen by remember { mutableStateOf(false) }
  var isSwitchCameraSettled by remember { mutableStateOf(false) }
  // The alpha is 0 while isFullScreen is true and 1 otherwise. The header overlay uses this
  // value and the close button uses its complement, so only one of them shows at a time.
  val headerAlpha by animateFloatAsState(targetValue = if (isFullScreen) 0F else 1F)

  val configuration = LocalConfiguration.current
  val context = LocalContext.current
  // If the system service is missing or is not a SensorManager, this is null and the sensor effect
  // registers nothing.
  val sensorManager = remember { context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager }
  // Null until the first sensor reading arrives.
  var isPortrait by remember { mutableStateOf<Boolean?>(null) }
  // The last upright or sideways state seen, so that only a change between the two counts as a
  // rotation.
  var isTop by remember { mutableStateOf<Boolean?>(null) }
  val sceneState = remember { mutableStateOf<Scene?>(null) }
  val scene by sceneState
  var selectedPerspective by remember { mutableStateOf<Perspective?>(null) }

  val onBack: () -> Unit = { navigator.navigateBack() }

  BackHandler { onBack() }

  // Keyed on orientation, so this runs once per change. Turning to landscape forces full screen,
  // but turning back to portrait leaves isFullScreen as it was.
  LaunchedEffect(configuration.orientation) {
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isFullScreen = true
    }
  }

  // Trace: a first reading of true only sets isTop. A later reading of false differs from isTop,
  // and isTop is not null, so settled becomes false and the orientation effect reruns with
  // SCREEN_ORIENTATION_USER.
  LaunchedEffect(isPortrait) {
    // A physical rotation of the device releases the orientation lock
    if (isPortrait != null && isTop != isPortrait) {
      // The first reading only records the pose; it does not count as a rotation.
      if (isTop != null) {
        isSwitchCameraSettled = false
      }
      isTop = isPortrait
    }
  }

  DisposableEffect(Unit) {
    val sensorEventListener = object : SensorEventListener {
      override fun onSensorChanged(event: SensorEvent?) {
        // A null event, or one without values, is ignored.
        val values = event?.values ?: return
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values)
        val orientation = FloatArray(3)
        // getOrientation fills azimuth, pitch and roll in radians, and index 2 is roll. Against
        // π/4 (45°), a roll of 0.3 rad counts as portrait and 1.2 rad does not.
        SensorManager.getOrientation(rotationMatrix, orientation)
        // A small roll means the device is held upright
        isPortrait = abs(orientation[2]) < PI.toFloat() / 4
      }

      // Accuracy changes are ignored.
      override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    // Without a rotation-vector sensor no listener exists, so isPortrait stays null and rotation
    // never clears isSwitchCameraSettled.
    sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sensor ->
      sensorManager.registerListener(
        sensorEventListener,
        sensor,
        SensorManager.SENSOR_DELAY_NORMAL,
        SensorManager.SENSOR_DELAY_UI,
      )
    }

    // The Unit key registers the listener once per composition; it is removed when the screen
    // leaves.
    onDispose { sensorManager?.unregisterListener(sensorEventListener) }
  }

  DisposableEffect(isFullScreen, isSwitchCameraSettled)  {
    // Outside an activity there is no orientation to change, so the effect does nothing.
    val activity = context.findActivity() ?: return@DisposableEffect onDispose { }
    // Read before any change, so the onDispose below puts back the value this run started with.
    val originalOrientation = activity.requestedOrientation

    if (!isSwitchCameraSettled) {
      activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }

    // Runs on every key change as well as on leaving. Each rerun restores the orientation first
    // and then reads it again, so after a tap sets settled to true, the value from before
    // SCREEN_ORIENTATION_USER comes back.
    onDispose { activity.requestedOrientation = originalOrientation }
  }

  LaunchedEffect(videoDuration, product) {
    // Reruns whenever the duration or product changes and gets the state holders, so it reads
    // their latest values.
    checkVideoDuration(videoDurationState, productState, navigatorLazy)
  }

  val decoratedVideoUri = activeOrder?.videoDetails?.decoratedVideoUri

  LaunchedEffect(decoratedVideoUri) {
    // Clearing the duration lets onModelProgress accept the length of the new video.
    videoDuration = null
    loadScene(activeOrderState, sceneState)
  }

  // The root Box stacks the content column, the close button and the header, with later children
  // drawn above earlier ones.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(color = TSXETheme.colors.surface1)
      .resourceId(tag = "Evdemex Preview Screen")
  ) {
    Column {
      // The weight gives the renderer all the height the button row leaves, and the renderer grows
      // when the row slides away. Only the bottom corners are rounded, by 24 dp.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .clip(
            shape = RoundedCornerShape(
              bottomStart = 24.dp,
              bottomEnd = 24.dp,
              topStart = 0.dp,
              topEnd = 0.dp,
            ),
          )
          .clipToBounds()
          .weight(weight = 1F),
      ) {
        // Its callbacks report video progress, taps and the current perspective back into this
        // screen's state.
        ModelRendererView(
          modifier = Modifier
            .align(alignment = Alignment.Center)
            .fillMaxWidth()
            .clip(
              shape = RoundedCornerShape(
                bottomStart = 24.dp,
                bottomEnd = 24.dp,
                topStart = 0.dp,
                topEnd = 0.dp,
              ),
            )
            .clipToBounds(),
          scene = scene,
          onModelProgress = { backgroundVideo, duration ->
            if (
              videoDuration == null
                && activeOrder?.videoDetails?.decoratedVideoUri == backgroundVideo
            ) {
              // Only the first report for the current decorated video is kept. Reports for any
              // other video are dropped, so a late report from a previous video cannot set the
              // duration.
              videoDuration = duration
            }
          },
          onTap = {
            isFullScreen = !isFullScreen
            isSwitchCameraSettled = true
          },
          onPerspective = { perspective ->
            selectedPerspective = perspective
          }
        )
      }

      // initialOffsetY and targetOffsetY equal the row's full height, so it slides in from below
      // and slides out downwards.
      AnimatedVisibility(
        visible = !isFullScreen,
        enter = slideInVertically(initialOffsetY = { it }),
        exit = slideOutVertically(targetOffsetY = { it }),
      ) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.Start,
        ) {
          // Goes back through the navigator, as the system back handler and the header arrow do.
          SecondaryButton(
            onClick = {
              navigator.navigateBack()
            },
            modifier = Modifier
              .padding(
                start = 16.dp,
                top = 12.dp,
                end = 20.dp,
                bottom = 12.dp,
              ),
            text = stringResource(id = R.string.evdemex_preview_editor_cta),
            size = ButtonSize.LARGE,
            painter = painterResource(id = R.drawable.ic_create),
            alignment = ButtonIconAlignment.END,
            fillWidth = false,
          )

          // The action object receives the state holders and lazy dependencies rather than
          // snapshots, so it sees their values at click time.
          PrimaryButton(
            onClick = PreviewContinueAction(
              productState, timeSlotGroupsState, activeOrderState, delegateLazy, repositoryLazy, navigatorLazy
            ),
            modifier = Modifier
              .padding(
                start = 0.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 12.dp,
              ),
            text = stringResource(id = R.string.evdemex_preview_cta),
            painter = painterResource(
              id = com.jalrovio.android.module.common.R.drawable.ic_arrow_right
            ),
            alignment = ButtonIconAlignment.END,
            fillWidth = true,
          )
        }
      }
    }

    // Its alpha is the complement of headerAlpha, so it fades in as the header fades out.
    CloseButton(
      onClose = {
        isFullScreen = false
        isSwitchCameraSettled = true
      },
      modifier = Modifier
        .align(alignment = Alignment.TopEnd)
        .padding(
          horizontal = 24.dp,
          vertical = 24.dp,
        )
        .graphicsLayer(alpha = 1F - headerAlpha),
    )

    // The header is removed from composition once it has almost faded out, so its controls cannot
    // be clicked in full screen.
    if (headerAlpha > 0.01F) {
      // The high zIndex keeps the header above the renderer.
      ConstraintLayout(
        modifier = Modifier
          .zIndex(zIndex = 1_000F)
          .graphicsLayer(alpha = headerAlpha)
          .align(alignment = Alignment.TopCenter)
          .fillMaxWidth()
          .padding(top = 16.dp)
      ) {
        // guidePlaceholder and guideButton are only composed when a tips URL exists.
        val (upArrow, title, guideButton, guidePlaceholder) = createRefs()
        // The title starts after whichever is wider, the arrow or the invisible guide copy, which
        // mirrors the real guide button on the right.
        val titleStart = createEndBarrier(guidePlaceholder, upArrow)

        if (product?.contentCreationTipsUrl != null) {
          // Invisible copy of the guide button keeps the title centred
          SecondaryButton(
            onClick = {},
            modifier = Modifier
              .constrainAs(guidePlaceholder) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
              }
              .graphicsLayer { alpha = 0F },
            text = stringResource(id = R.string.evdemex_crop_content_creation_guide_cta),
            size = ButtonSize.SMALL,
            painter = painterResource(id = R.drawable.ic_info),
            alignment = ButtonIconAlignment.END,
            enabled = false,
            fillWidth = false,
          )
        }

        // 48 dp minus 12 dp of padding on each side leaves a 24 dp icon.
        Image(
          painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_arrow_left),
          contentDescription = null,
          modifier = Modifier
            .constrainAs(upArrow) {
              start.linkTo(parent.start)
              top.linkTo(parent.top)
            }
            .resourceId(tag = "Up")
            .size(size = 48.dp)
            .padding(24.dp / 2)
            .clickable { onBack() }
        )

        // No title is drawn until the renderer reports a perspective.
        selectedPerspective?.let { perspective ->
          Text(
            text = perspective.name,
            modifier = Modifier.constrainAs(title) {
              // The title spans from the barrier to the guide button or the parent end, and its
              // text is centred in that span.
              start.linkTo(titleStart)
              // This must use the same condition as the guide buttons, so the title only links to
              // guideButton when that button is composed.
              end.linkTo(if (product?.contentCreationTipsUrl != null) guideButton.start else parent.end)
              top.linkTo(parent.top)
              bottom.linkTo(parent.bottom)
            },
            textAlign = TextAlign.Center,
            style = TSXETheme.typography.subtitleSemiBold,
          )
        }

        if (product?.contentCreationTipsUrl != null) {
          // The URL is read again when the button is clicked, and the view intent opens it in
          // whatever app handles that URI.
          SecondaryButton(
            onClick = {
              ContextCompat.startActivity(
                context,
                Intent(
                  Intent.ACTION_VIEW,
                  product?.contentCreationTipsUrl?.toUri(),
                ),
                null,
              )
            },
            modifier = Modifier.constrainAs(guideButton) {
              // Pinned to the top end, opposite the placeholder copy at the top start.
              end.linkTo(parent.end)
              top.linkTo(parent.top)
            },
            text = stringResource(id = R.string.evdemex_crop_content_creation_guide_cta),
            size = ButtonSize.SMALL,
            painter = painterResource(id = R.drawable.ic_info),
            alignment = ButtonIconAlignment.END,
            fillWidth = false,
          )
        }
      }
    }
  }
}
