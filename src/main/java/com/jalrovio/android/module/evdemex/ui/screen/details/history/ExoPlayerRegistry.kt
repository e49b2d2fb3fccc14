package com.jalrovio.android.module.evdemex.ui.screen.details.history

import com.google.android.exoplayer2.ExoPlayer
import org.jetbrains.annotations.VisibleForTesting

/**
 * Keeps track of [ExoPlayer] instances so that they can all be released together.
 */
class ExoPlayerRegistry() {
    @VisibleForTesting
    @JvmField
    val exoPlayers = ArrayList<ExoPlayer>()

    /**
     * @return [ExoPlayer]s registered through [add].
     */
    val exoPlayerInstances: List<ExoPlayer>
        get() = exoPlayers

    fun add(exoPlayer: ExoPlayer) {
        exoPlayers.add(exoPlayer)
    }

    fun releaseAll() {
        // Each player is released before the list is cleared, so a repeated call releases nothing
        // twice.
        exoPlayers.forEach { it.release() }
        exoPlayers.clear()
    }
}
