/*
 * Runs the video trim tool panel. onAttached binds a trim slider, a play/pause toggle and two time
 * labels, and gives the toggle a click listener that flips VideoState playback. After that, state
 * events drive the view: start and stop events sync the toggle, source info resets the slider, and
 * presentation time or trim bound changes rewrite both labels as minutes and seconds. TrimSettings
 * is the only settings class listed for history. The show and exit animators fade the panel while
 * sliding it by its own height.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton

import androidx.annotation.Keep
import androidx.annotation.MainThread

import kotlin.math.floor

import ly.img.android.Feature
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

open class VideoTrimToolPanel @Keep constructor(stateHandler: StateHandler)
    : AbstractToolPanel(stateHandler) {

    companion object {
        const val TOOL_ID = "imgly_tool_trim"

        private val layoutId: Int = R.layout.imgly_panel_tool_video_trim
    }

    /**
     * Public so PlayPauseClickListener can start and stop playback through it.
     */
    val videoState: VideoState = stateHandler[VideoState::class.java]
    private val trimSettings: TrimSettings = stateHandler[TrimSettings::class.java]
    private var trimSlider: TrimSlider? = null
    private var playPauseButton: ToggleButton? = null
    private var currentTimeView: TextView? = null
    private var durationView: TextView? = null

    final override fun feature(): Feature = Feature.TRIM

    override fun getLayoutResource(): Int = layoutId

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(TrimSettings::class.java)
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        durationView = panelView.findViewById(R.id.duration)
        currentTimeView = panelView.findViewById(R.id.currentTime)
        // Every view lookup may yield null, so the event handlers below update views through
        // null-safe calls.
        trimSlider = panelView.findViewById(R.id.trimSlider)
        playPauseButton = panelView.findViewById<ToggleButton>(R.id.playPauseToggle)?.also {
            it.setOnClickListener(PlayPauseClickListener(this))
        }
    }

    override fun onDetached() {
    }

    @Suppress("unused")
    @OnEvent("VideoState.VIDEO_START", "VideoState.VIDEO_STOP")
    @MainThread
    fun updatePlayState() {
        // The toggle is checked while video is stopped, so its checked state means "show play".
        playPauseButton?.isChecked = !videoState.isPlaying()
    }

    /**
     * doInitCall is false, so the slider is only reset when new source info arrives, not on
     * registration.
     */
    @OnEvent(doInitCall = false, value = ["LoadState.SOURCE_INFO"])
    @MainThread
    fun onSourceInfoAvailable() {
        trimSlider?.resetTimeView()
    }

    @OnEvent("VideoState.PRESENTATION_TIME", "TrimSettings.START_TIME", "TrimSettings.END_TIME")
    @MainThread
    fun updateTimeViews(): Unit = with(videoState) {


        val currentTimeNano = resultFramePresentationTimeInNano butMin 0

        // A negative end time means no end bound is set, so the whole video duration is used; for
        // example end -1, video length 10 s and start 2 s give 8 s, and butMin 0 is applied to the
        // result.
        val durationNano = with(trimSettings) { (if (endTimeInNanoseconds < 0) videoState.durationInNano else endTimeInNanoseconds) - startTimeInNanoseconds } butMin 0

        currentTimeView?.let { view ->
            val sec = (currentTimeNano.toDouble() / 1_000_000_000).toLong().toFloat()
            val minutes = floor(sec / 60).toLong()
            val seconds = (sec - minutes * 60).toLong()
            view.text = view.resources.getString(R.string.vesdk_trim_current_time, minutes, seconds)
        }

        durationView?.let { view ->
            val sec = (durationNano.toDouble() / 1_000_000_000).toLong().toFloat()
            val minutes = floor(sec / 60).toLong()
            val seconds = (sec - minutes * 60).toLong()
            view.text = view.resources.getString(R.string.vesdk_trim_duration, minutes, seconds)
        }
    }


    /**
     * Fades out while moving down by the panel height over 300 ms.
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
            )
            // SetHardwareAnimatedViews is attached as a listener for the running animation.
            addListener(SetHardwareAnimatedViews(panelView))
            duration = 300
        }
    }

    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
            )
            addListener(SetHardwareAnimatedViews(panelView))
            // When the menu's single tool is this trim tool, the panel shows with no animation;
            // otherwise it slides in over 300 ms.
            duration = if ((stateHandler[UiStateMenu::class].singleToolId == TOOL_ID)) 0 else 300
        }
    }
}
