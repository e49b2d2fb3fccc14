package app.player

import com.jalrovio.android.module.evdemex.ui.utils.ExoPlayerManager
import ly.img.android.pesdk.ui.widgets.TrimSlider

class PlayerActionTask(
    private val target: Any,
    private val position: Long,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // kind 0 targets the player manager, any other kind the trim slider
        when (kind) {
            // The target type must match kind, or the cast throws ClassCastException when the task
            // runs.
            0 -> ExoPlayerManager.seekPlayer(target as ExoPlayerManager, position)
            else -> (target as TrimSlider).e(position)
        }
    }
}
