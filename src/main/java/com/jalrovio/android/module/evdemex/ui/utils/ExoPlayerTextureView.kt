/*
 * A TextureView holding an optional ExoPlayer that reports every size change to a callback and
 * pauses playback while the view is not visible, resuming afterwards only if it was playing when
 * hidden.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.TextureView
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.compose.ui.unit.IntSize
import com.google.android.exoplayer2.ExoPlayer

@SuppressLint("ViewConstructor")
class ExoPlayerTextureView(
    context: Context,
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) var player: ExoPlayer?,
    private val textureViewSizeChanged: (IntSize) -> Unit
) : TextureView(context) {

    var startPosition = 0L

    /**
     * Set on every non-visible change; read when the view becomes visible again.
     */
    private var wasPlaying: Boolean = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        textureViewSizeChanged(IntSize(w, h))
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when (visibility) {
            VISIBLE -> {
                if (wasPlaying) {
                    // Only requests playback; if the player is null or had not been playing,
                    // nothing resumes.
                    player?.playWhenReady = true
                }
            }
            else -> {
                wasPlaying = player?.isPlaying ?: false
                if (player?.isPlaying ?: false) {
                    player?.pause()
                }
            }
        }
    }
}
