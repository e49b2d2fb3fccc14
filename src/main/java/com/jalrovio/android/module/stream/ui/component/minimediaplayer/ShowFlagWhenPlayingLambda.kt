/*
 * Sets the visibility flag to true only when the component's player state is Playing. In any other
 * state it leaves the flag unchanged, so it never hides anything.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

private suspend fun ShowFlagWhenPlayingLambda(
    componentState: State<MiniMediaPlayerComponentState>,
    visibleState: MutableState<Boolean>,
) {
    if (componentState.value.playerState == MediaPlayer.State.Playing) {
        visibleState.value = true
    }
}
