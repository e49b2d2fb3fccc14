/*
 * Toggles playback on the panel's VideoState, stopping video when it is playing and starting it
 * otherwise.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View

internal class PlayPauseClickListener(private val panel: VideoTrimToolPanel) : View.OnClickListener {
    override fun onClick(view: View) {
        // The playing flag is read once before the call, so exactly one of stop or start runs per
        // click.
        val playing = panel.videoState.isPlaying()
        with(panel.videoState) { if (playing) stopVideo() else startVideo() }
    }
}
