package player

import android.annotation.SuppressLint
import android.content.Context
import android.view.TextureView
import android.view.View
import com.google.android.exoplayer2.ExoPlayer

/**
 * TextureView bound to an ExoPlayer. Pauses playback while the view is hidden and
 * resumes it when the view becomes visible again if it was playing before.
 */
@SuppressLint("ViewConstructor")
internal class PlayerTextureView(
    context: Context,
    private val player: ExoPlayer
) : TextureView(context) {

    var timestamp: Long = 0
    private var wasPlaying = false

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Both INVISIBLE and GONE count as hidden.
        if (visibility != VISIBLE) {
            // wasPlaying is overwritten on each hide, so hiding a paused player keeps a later show
            // from starting playback.
            wasPlaying = player.isPlaying
            if (player.isPlaying) {
                player.pause()
            }
        } else if (wasPlaying) {
            player.playWhenReady = true
        }
    }
}
