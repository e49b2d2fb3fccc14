/*
 * Draws a player control strip: a progress track or thin divider on top, then an area with an
 * optional live badge at the left, a play/stop button in the centre and remaining-time or status
 * text at the right. The caller owns all state. The view only reads state, progress, endTime,
 * isLive and disabled, and it reports taps through togglePlay. One alpha value derived from
 * disabled dims the track, the live badge and the button together.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.LiveCircleView
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.utils.TimeUtils
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.ui.component.FlashingContainerView

/**
 * progress is used as a width fraction, so it is expected in 0..1; null hides the track entirely.
 * A null endTime makes the right-hand text fall back to a state label instead of a time.
 */
@Composable
fun MediaPlayerControlsView(
    state: MediaPlayer.State,
    modifier: Modifier = Modifier,
    progress: Float? = null,
    endTime: Long? = null,
    togglePlay: () -> Unit,
    isLive: Boolean = true,
    disabled: Boolean = false,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Dim alpha for disabled state
        val alpha = when (disabled) {
            // This value is applied through graphicsLayer rather than by changing colours, so each
            // dimmed element fades as a whole, including its children.
            true -> 0.35f
            else -> 1.0f
        }

        // A non-null progress draws a 3dp two-layer track; a null progress draws only a 1dp
        // divider, which is never dimmed.
        if (progress != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .graphicsLayer {
                        this.alpha = alpha
                    }
                    .background(TSXETheme.colors.textIconDisabled),
            ) {
                // The fill sits inside the full-width track and takes progress as its share of the
                // width; for example, 0.25f fills a quarter of it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .height(3.dp)
                        .graphicsLayer {
                            this.alpha = alpha
                        }
                        .background(TSXETheme.colors.primaryLight),
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(TSXETheme.colors.surface3),
            )
        }

        // A Box is used instead of a Row so each child aligns on its own. This keeps the button
        // centred whether or not the live badge or the right-hand text are present.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        ) {
            // When isLive is false, nothing is drawn at the left, and the button's position does
            // not change.
            if (isLive) {
                Row(
                    Modifier
                        .align(Alignment.CenterStart)
                        .graphicsLayer {
                            this.alpha = alpha
                        },
                ) {
                    // Live circle
                    LiveCircleView(
                        modifier = Modifier.align(Alignment.CenterVertically),
                    )

                    // "LIVE" text
                    Text(
                        modifier = Modifier.padding(
                            top = 2.dp,
                            bottom = 2.dp,
                        ),
                        text = stringResource(R.string.stream_live_all_caps),
                        style = TSXETheme.typography.button,
                    )
                }
            }
            // Play/Stop Button
            PrimaryButton(
                onClick = { togglePlay() },
                modifier = Modifier
                    .align(Alignment.Center)
                    .graphicsLayer {
                        this.alpha = alpha
                    },
                painter = painterResource(
                    when (state) {
                        // Only Playing shows the stop icon; every other state, including Disabled,
                        // shows play.
                        MediaPlayer.State.Playing -> CommonR.drawable.ic_stop
                        else -> CommonR.drawable.ic_play_arrow
                    },
                ),
                text = when (state) {
                    // The label follows the same Playing/else split as the icon, so the two must
                    // be changed together.
                    MediaPlayer.State.Playing -> stringResource(R.string.stream_stop)
                    else -> stringResource(R.string.stream_play)
                },
                enabled = !disabled,
            )

            // Remaining Playback Text
            if (disabled) {
                // In the disabled path, the time text is replaced by a not-scheduled message. The
                // container flashes only when state is also Disabled, so disabled with any other
                // state shows it static.
                FlashingContainerView(
                    flashing = state == MediaPlayer.State.Disabled,
                    color = TSXETheme.colors.surface0,
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) {
                    // This text carries a resourceId tag that differs from the enabled text's tag,
                    // so the two cases can be told apart by lookups.
                    Text(
                        modifier = Modifier
                            .resourceId("Remaining Time Disabled")
                            .padding(start = 10.dp, end = 10.dp, top = 7.dp, bottom = 7.dp),
                        text = stringResource(id = R.string.stream_not_scheduled),
                        textAlign = TextAlign.Center,
                        style = TSXETheme.typography.captionItalic.copy(
                            color = TSXETheme.colors.textIconBlack,
                        ),
                    )
                }
            } else {
                // When endTime is present, it is formatted by TimeUtils.fromEndTime, and the state
                // label is not used.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .resourceId("Remaining Time"),
                    text = endTime?.let { TimeUtils.fromEndTime(it) }
                        // Default text if we don't have a valid endTime
                        ?: when (state) {
                            // The fallback reads "playing" only for Playing and "stopped" for
                            // every other state.
                            MediaPlayer.State.Playing -> stringResource(R.string.stream_playing)
                            else -> stringResource(R.string.stream_stopped)
                        },
                    style = TSXETheme.typography.captionItalic.copy(
                        color = TSXETheme.colors.textIconDisabled,
                    ),
                )
            }
        }
    }
}
