/*
 * Player abstraction offering its state both as a Flow and as a snapshot, plus the current media
 * id. Paused may carry a CannotPlayReason, which defaults to null.
 */
package com.jalrovio.android.module.stream.mediaplayer

import com.pririto.sdk.api.CannotPlayReason

import kotlinx.coroutines.flow.Flow

interface MediaPlayer {
    val state: Flow<State>
    val currentState: State
    var currentMediaId: Int?

    fun init()

    fun release()

    fun play(mediaId: Int?)

    fun pause()

    sealed class State {
        object Playing : State()
        object Disabled : State()
        data class Paused(
            val error: CannotPlayReason? = null
        ) : State()
    }
}
