/*
 * Draws a compact, full-width player bar for a live stream. It reads its state from a presenter
 * obtained through Koin and sends user actions back to it. The presenter's state sets the artwork,
 * the title and subtitle text, whether the content area flashes, and the icon and enabled state of
 * the play/stop button. A tap anywhere else on the bar goes to the caller's onClick. The two
 * buttons instead send TogglePlay or Disconnect actions to the presenter, so playback control
 * stays with the presenter and the caller only handles navigation.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.LiveCircleView
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.ui.component.FlashingContainerView
import org.koin.androidx.compose.getViewModel

@Composable
fun LegacyMiniMediaPlayerComponentView(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The presenter is looked up under the stream module's Koin qualifier, so this bar shares
    // whatever instance that qualifier provides.
    val presenter = getViewModel<MiniMediaPlayerComponentPresenter>(qualifier = KOIN_QUALIFIER)
    // Until the LiveData emits, startingState() is used, so the first frame draws from a defined
    // state instead of null.
    val state by presenter.state.observeAsState(presenter.startingState())
    // This flag drives both the flashing container and whether the play/stop button is enabled. It
    // is true only while the repository status is Connected.
    val live = state.connectionStatus == StreamRepository.ConnectionStatus.Connected

    // clickable comes before padding, so the tappable area includes the padded edges. The merged
    // semantics give the whole row one accessibility description.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(TSXETheme.colors.surface1)
            .padding(start = 20.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
            .resourceId("Legacy Mini Player")
            .semantics(mergeDescendants = true) {
                contentDescription = "Legacy Mini Player"
            },
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) makes this container fill the width left after the two buttons, which keeps
        // the buttons at the end of the row.
        FlashingContainerView(
            flashing = live,
            color = TSXETheme.colors.surface1,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Row(horizontalArrangement = Arrangement.Start) {
                // The model is either a URL string or a drawable resource id. If scheduleItem,
                // content or imageUrl is null, the bundled placeholder is shown.
                AsyncImage(
                    model = state.scheduleItem?.content?.imageUrl ?: R.drawable.stream_image_placeholder,
                    contentDescription = null,
                    modifier = Modifier
                        .resourceId("Live Stream Image Mini")
                        .align(Alignment.CenterVertically)
                        .padding(end = 12.dp)
                        .size(42.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        LiveCircleView(
                            modifier = Modifier.align(Alignment.CenterVertically),
                        )
                        // The title falls back to the default string resource whenever any link in
                        // scheduleItem?.content?.title is null.
                        Text(
                            text = state.scheduleItem?.content?.title ?: stringResource(
                                id = R.string.stream_player_default_title
                            ),
                            modifier = Modifier.resourceId("Title"),
                            style = TSXETheme.typography.captionSemiBold,
                        )
                    }
                    // The subtitle uses the same null fallback as the title, but with its own
                    // default resource.
                    Text(
                        text = state.scheduleItem?.content?.subtitle ?: stringResource(id = R.string.stream_tile_default_subtitle),
                        modifier = Modifier.resourceId("Subtitle"),
                        style = TSXETheme.typography.captionRegular.copy(
                            color = TSXETheme.colors.textIconSecondary
                        )
                    )
                }
            }
        }
        // The icon and testTag are chosen by the same test. Playing shows stop, and every other
        // player state shows play. The button is disabled unless live, so it cannot be toggled
        // while disconnected.
        SecondaryButton(
            onClick = { presenter.trigger(MiniMediaPlayerComponentAction.TogglePlay) },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp),
            painter = painterResource(
                id = if (state.playerState == MediaPlayer.State.Playing) {
                    CommonR.drawable.ic_stop
                } else {
                    CommonR.drawable.ic_play_arrow
                }
            ),
            enabled = live,
            testTag = if (state.playerState == MediaPlayer.State.Playing) {
                stringResource(id = R.string.stream_stop)
            } else {
                stringResource(id = R.string.stream_play)
            }
        )
        // This close button has no enabled argument, so unlike the play/stop button it does not
        // depend on the connection status.
        SecondaryButton(
            onClick = { presenter.trigger(MiniMediaPlayerComponentAction.Disconnect) },
            painter = painterResource(
                id = CommonR.drawable.ic_close
            ),
            testTag = "Close"
        )
    }
}
