/*
 * Draws the media player from a presenter's state: Koin supplies the presenter, its LiveData state
 * is observed, and each new state rebuilds the layout. User actions go back as
 * MediaPlayerScreenAction triggers, while a timer effect sends StartPlay once and then TimerEvent
 * repeatedly. The play control only raises a permission flag, and TogglePlay is sent from the
 * permission container's granted callback. A remembered PathAnimationHandler runs on the
 * composition's coroutine scope and moves reactions drawn over the column. The toast and dialogs
 * come last in the Box, so they draw above everything else.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.ui.component.cardview.LocationPermissionsContainerView
import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackScreenView
import com.jalrovio.android.module.stream.ui.screen.mediaplayer.util.PathAnimationHandler
import kotlinx.coroutines.delay
import org.koin.androidx.compose.getViewModel
import kotlin.math.roundToInt

/**
 * The reactions on offer, in display order; the chosen string goes both to the presenter and to
 * the floating animation.
 */
private val REACTIONS = listOf("👏", "🔥", "❤️")

/**
 * The live audio player: artwork with the waveform, title, reactions, controls, feedback and the
 * dialogs the presenter's state asks for.
 */
@Composable
fun MediaPlayerScreenView() {
    // Koin resolves the presenter with this module's qualifier; as a view model it keeps its state
    // across recompositions.
    val presenter: MediaPlayerScreenPresenter = getViewModel(qualifier = KOIN_QUALIFIER)
    // startingState() fills the first frame before the LiveData emits; each later emission
    // recomposes the whole screen.
    val state = presenter.state.observeAsState(presenter.startingState()).value
    val context = LocalContext.current
    // Held in the composition, not the presenter: the button sets it, and FeedbackResultHandler
    // receives this same state holder.
    val feedbackVisible = remember { mutableStateOf(false) }
    // One-shot request flag: togglePlay sets it, the permission container reads it, and the effect
    // below resets it.
    val permissionRequested = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Remembered once, so running animations survive recomposition; the density is the one from
    // the first composition.
    val pathAnimationHandler = remember { PathAnimationHandler(coroutineScope, density) }
    // The value is discarded; reading it makes every frame tick recompose, so the reaction
    // positions below move.
    pathAnimationHandler.frameUpdateFlow.collectAsState(0L).value

    // Opening the player starts the audio session and playback; then keeps the progress bar moving
    LaunchedEffect(Unit) {
        presenter.trigger(MediaPlayerScreenAction.StartPlay)
        // Loops until the effect is cancelled as the screen leaves composition; each pass waits
        // TIMER_EVENT_REFRESH_DELAY, then sends one TimerEvent.
        while (true) {
            delay(TIMER_EVENT_REFRESH_DELAY)
            presenter.trigger(MediaPlayerScreenAction.TimerEvent)
        }
    }
    // Resetting to false lets the next tap set true again; writing true over true would change
    // nothing and request nothing.
    LaunchedEffect(permissionRequested.value) {
        if (permissionRequested.value) permissionRequested.value = false
    }

    Box(modifier = Modifier.fillMaxSize().background(TSXETheme.colors.surface0).resourceId("Media Player")) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The waveform list becomes a new ByteArray on every recomposition; the content is
            // null until a schedule item exists.
            MediaPlayerImageView(
                waveForm = state.waveFormData.toByteArray(),
                streamMediaContent = state.scheduleItem?.content
            )
            // Sharing sends the title, or the contentId when the title is null, through a system
            // chooser started with FLAG_ACTIVITY_NEW_TASK.
            MediaContentInfoView(
                stream = state.scheduleItem?.content,
                position = state.activeListeners,
                shareTriggered = { content ->
                    val share = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, content.title ?: content.contentId)
                    context.startActivity(
                        Intent.createChooser(share, context.getString(R.string.stream_share_stream))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            )
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                ReactionsAggregateView(reactions = state.reactions, modifier = Modifier.weight(1f))
                // A tap reports the reaction and starts a path 600 px straight up from the tap
                // point, e.g. (120, 900) to (120, 300).
                ReactionsSelectionView(
                    reactions = REACTIONS,
                    iconPainter = painterResource(R.drawable.pixel_star_placeholder),
                    reactionSelected = { reaction, offset ->
                        presenter.trigger(MediaPlayerScreenAction.ReactionSelected(reaction))
                        pathAnimationHandler.startAnimation(reaction, offset, offset - Offset(0f, 600f))
                    }
                )
            }
            // TogglePlay is triggered only from the granted callback, so a play toggle waits on
            // the permission result.
            LocationPermissionsContainerView(
                shouldRequestPermissions = permissionRequested.value,
                permissionsGranted = { presenter.trigger(MediaPlayerScreenAction.TogglePlay) }
            ) {
                // Disabled while there is no schedule item, which is also when endTime is null.
                MediaPlayerControlsView(
                    state = state.playerState,
                    progress = state.mediaProgress,
                    endTime = state.scheduleItem?.endTime,
                    togglePlay = { permissionRequested.value = true },
                    disabled = state.scheduleItem == null
                )
            }
            TertiaryButton(
                onClick = { feedbackVisible.value = true },
                text = stringResource(R.string.stream_send_feedback),
                testTag = "Send Feedback"
            )
        }

        // Drawn after the column so reactions float over it; positions round to whole pixels, e.g.
        // 12.5 gives 13 and 12.4 gives 12.
        pathAnimationHandler.animations.forEach { animation ->
            val position = animation.offsetAnimation.value.value
            ReactionView(
                animation.reaction,
                modifier = Modifier
                    .offset { IntOffset(position.x.roundToInt(), position.y.roundToInt()) }
                    .scale(animation.scaleAnimation.value.value)
            )
        }

        ToastView(
            visible = state.showFeedbackConfirmation,
            iconRes = CommonR.drawable.ic_close,
            text = stringResource(R.string.stream_send_feedback_confirmation),
            modifier = Modifier.align(Alignment.BottomCenter),
            onDismiss = { presenter.trigger(MediaPlayerScreenAction.DismissFeedbackConfirmation) }
        )

        if (feedbackVisible.value) {
            FeedbackScreenView(FeedbackResultHandler(feedbackVisible, lazyOf(presenter)))
        }

        if (state.showOutsideOfRangeDialog) {
            AlertDialog(
                showDialog = { presenter.trigger(MediaPlayerScreenAction.Disconnect) },
                title = stringResource(R.string.stream_location_outside_of_range_dialog_title),
                message = stringResource(R.string.stream_location_outside_of_range_dialog_message)
            )
        }

        // The callback's argument is passed on in ShowLocationUnavailableDialog; the button opens
        // this app's system details page, built from its package name.
        if (state.showLocationUnavailableDialog) {
            AlertDialog(
                showDialog = { presenter.trigger(MediaPlayerScreenAction.ShowLocationUnavailableDialog(it)) },
                title = stringResource(R.string.stream_location_unavailable_dialog_title),
                message = stringResource(R.string.stream_location_unavailable_dialog_message),
                buttonText = stringResource(R.string.stream_location_unavailable_dialog_settings_button),
                onButtonClick = {
                    context.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            )
        }

        // Any non-null error gets the same fixed connection-error texts; the error value itself
        // never reaches the dialog.
        state.error?.let {
            AlertDialog(
                showDialog = { presenter.trigger(MediaPlayerScreenAction.DismissError) },
                title = stringResource(R.string.stream_venue_connection_error_title),
                message = stringResource(R.string.stream_venue_connection_error_message)
            )
        }
    }
}
