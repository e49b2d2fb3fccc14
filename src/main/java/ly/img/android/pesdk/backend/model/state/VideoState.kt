package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.CompositionPartUpdateListener
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ImpulseNanosecondClock

/**
 * This StateModel provides Playback-Time of a Video.
 */
open class VideoState : ImglyState(), CompositionPartUpdateListener {

    /**
     * Replaced by `durationInNano`
     * [durationInNano][ly.img.android.pesdk.backend.model.state.VideoState.durationInNano]
     */
    @Deprecated("Replaced by durationInNano", ReplaceWith("durationInNano"))
    var durationInNanoseconds: Long
        get() = durationInNano
        set(value) {
            durationInNano = value
        }

    /**
     * The duration of the currently selected video
     */
    var durationInNano: Long = -1L
        get() {
            // -1 marks an unknown duration. It is read from the video source's format info on
            // first access and cached. If there is no source or no format info, it stays -1 and is
            // retried on the next read.
            if (field == -1L) {
                val formatInfo = loadState.videoSource?.fetchFormatInfo()
                if (formatInfo != null) {
                    field = formatInfo.getDurationInNano()
                }
            }
            return field
        }

    /**
     * Replaced by `framePresentationTimeInNano`
     * [framePresentationTimeInNano][ly.img.android.pesdk.backend.model.state.VideoState.framePresentationTimeInNano]
     */
    @Deprecated("Replaced by frameTimeInNano", ReplaceWith("frameTimeInNano"))
    val presentationTimeInNanoseconds: Long
        get() = framePresentationTimeInNano

    /**
     * Use this method to get the presentation time of a single frame.
     *
     * @return presentation time of frame
     */
    val framePresentationTimeInNano: Long
        get() = trimSettings.startTimeInNanoseconds +
                resultFramePresentationTimeInNano
    /**
     * Current time of the preview clock.
     *
     * @return the clock timestamp in nanoseconds
     */
    val previewPlayTimeInNano: Long
        get() = previewClock.time
    /**
     * Replaced by `seekTimeInNano`
     * [seekTimeInNano][ly.img.android.pesdk.backend.model.state.VideoState.seekTimeInNano]
     */
    @Deprecated("Replaced by seekTimeInNanoseconds", ReplaceWith("seekTimeInNano"))
    var seekTimeInNanoseconds: Long
        get() = seekTimeInNano
        set(value) {
            seekTimeInNano = value
        }

    /**
     * This is the selected part of the Composition
     */
    var selectedPart: CompositionPart? = null
        set(value) {
            val currentVideoPart = field

            if (currentVideoPart != value) {

                currentVideoPart?.removeListener(this)

                field = value

                if (value != null) {
                    value.addListener(this)

                    // Loads the new part's range into the clock before the clock is positioned
                    // below.
                    onCompositionPartTrimUpdated(value)

                    // A running clock is reset to 0, while a paused clock jumps to the start of
                    // the new part.
                    if (previewClock.running) {
                        previewClock.update(0)
                    } else {
                        previewClock.update(value.globalStartInNano)
                    }
                } else {
                    // Setting -1 makes onVideoTrimLengthChanges apply TrimSettings to the clock
                    // range again, because that method checks trimEndInNano <= 0.
                    trimEndInNano = -1L
                    previewClock.setRange(trimSettings.startTimeInNanoseconds, trimSettings.endTimeInNanoseconds)
                    previewClock.update(0)
                }
                dispatchEvent(Event.VIDEO_SELECTED)
            }
        }

    /**
     * Presentation time of the current result frame, relative to the trim start.
     */
    var resultFramePresentationTimeInNano: Long = 0
        set(value) {
            // Only real changes dispatch PRESENTATION_TIME, so repeating a value notifies nobody.
            if (field != value) {
                field = value
                dispatchEvent(Event.PRESENTATION_TIME)
            }
        }

    /**
     * Requested seek position; setting it moves the preview clock and requests a seek.
     */
    var seekTimeInNano = -1L
        set(value) {
            // This setter has no equality check, so setting the same time again still moves the
            // clock and requests a new seek.
            field = value
            // jump to time
            previewClock.update(field)
            dispatchEvent(Event.REQUEST_SEEK)
        }

    /**
     * if this is true than we wait for the next frame (audio buffer)
     * Default: false
     */
    var waitForAudioBuffer = false
        set(value) {
            field = value
            // The clock follows isPlaying(), so waiting for audio pauses it even while the video
            // is marked as playing.
            updateClock()
        }


    /**
     * Volatile so that a write from one thread is seen by others without locking.
     */
    @Volatile
    var hasNextFrame = true

    /**
     * Returns if video is in trim mode
     * [TrimSettings][ly.img.android.pesdk.backend.model.state.TrimSettings]
     */
    var inTrimMode: Boolean = false
        private set

    /**
     * Returns if video is in seek mode
     */
    var inSeekMode: Boolean = false
        private set

    /**
     * This is `true` as long as the Video is not ready for play.
     */
    var videoNotReady: Boolean = true
        private set

    private val loadState by lazy { getStateModel(LoadState::class.java) }
    private val trimSettings by lazy { getStateModel(TrimSettings::class.java) }
    private val previewClock = ImpulseNanosecondClock()

    private var videoPlaying = true

    /**
     * 0 initially and -1 after deselection. Otherwise it holds the selected part's global end, and
     * while it is positive the part's range replaces the trim settings as the clock range.
     */
    private var trimEndInNano = 0L

    @OnEvent("LoadSettings.SOURCE")
    fun onSourceChanged() {
        // Resetting to the sentinel forces the duration to be fetched from the new source.
        // Clearing the part resets the clock range to the trim settings.
        durationInNano = -1L
        selectedPart = null
    }

    @OnEvent("TrimSettings.START_TIME", "TrimSettings.END_TIME", "TrimSettings.MIN_TIME", "TrimSettings.MAX_TIME", "LoadState.SOURCE_INFO")
    fun onVideoTrimLengthChanges() {
        // Only with no part selected do the trim settings define the clock range, so trim events
        // do not overwrite a selected part's range.
        if (trimEndInNano <= 0) {
            previewClock.setRange(trimSettings.startTimeInNanoseconds, trimSettings.endTimeInNanoseconds)
        }
    }

    @OnEvent("EditorSaveState.EXPORT_START")
    fun onStartExport() {
        // An export always starts from time 0 with a fresh frame state.
        updatePreviewTime(0)
        hasNextFrame = true
        resultFramePresentationTimeInNano = 0
    }

    private fun updateClock() {
        // The clock runs only when playing, not waiting for the audio buffer, and not seeking.
        if (isPlaying() && !inSeekMode) {
            previewClock.start()
        } else {
            previewClock.pause()
        }
    }

    fun notifyVideoIsBroken(video: CompositionPart) {
        val videoSource = loadState.videoSource
        // A broken source video is also reported to LoadState as undecodable; other parts only get
        // VIDEO_BROKEN.
        if (videoSource == video.videoSource) {
            loadState.notifyVideoDecodingIsUnsupported()
            dispatchEvent(Event.SOURCE_VIDEO_BROKEN)
        } else {
            dispatchEvent(Event.VIDEO_BROKEN)
        }
    }

    fun notifyVideoIsReadyToPlay() {
        // Only the first ready notification rewinds the preview to 0. Later calls just dispatch
        // VIDEO_READY again.
        if (videoNotReady) {
            updatePreviewTime(0)
            videoNotReady = false
        }
        dispatchEvent(Event.VIDEO_READY)
    }

    override fun onCompositionPartTrimUpdated(part: CompositionPart) {
        val selectedVideoCompositionPart = selectedPart
        // The passed part is not used; the clock range always comes from selectedPart, and nothing
        // happens when no part is selected.
        if (selectedVideoCompositionPart == null) {
            return
        }
        val globalStartTime = selectedVideoCompositionPart.globalStartInNano
        trimEndInNano = selectedVideoCompositionPart.globalEndInNano
        previewClock.setRange(globalStartTime, trimEndInNano)
    }

    /**
     * Enters seek mode. While playing, either the video is stopped or only the clock is paused.
     */
    @JvmOverloads
    open fun startSeek(pauseVideo: Boolean = true, isTrim: Boolean = false) {
        // With pauseVideo false only the clock pauses and videoPlaying stays true, so stopSeek
        // restarts the clock through updateClock.
        if (isPlaying()) {
            if (pauseVideo) {
                stopVideo()
            } else {
                previewClock.pause()
            }
        }
        inSeekMode = true
        inTrimMode = isTrim
        dispatchEvent(Event.SEEK_START)
    }

    open fun startVideo() {
        videoPlaying = true
        updateClock()
        dispatchEvent(Event.VIDEO_START)
    }

    open fun stopSeek() {
        inSeekMode = false
        inTrimMode = false
        updateClock()
        dispatchEvent(Event.SEEK_STOP)
    }

    open fun stopVideo() {
        videoPlaying = false
        updateClock()
        dispatchEvent(Event.VIDEO_STOP)
    }

    @JvmOverloads
    fun updatePreviewTime(time: Long, playing: Boolean = isPlaying()) {
        // The clock jumps to the given time, then keeps running or stays paused. By default this
        // follows isPlaying().
        if (playing) {
            previewClock.start(time)
        } else {
            previewClock.pause(time)
        }
    }

    open fun wantNextFrame() {
        dispatchEvent(Event.REQUEST_NEXT_FRAME)
    }

    /**
     * Returns true if the video is playing and not waiting for the audio buffer.
     *
     * @return true if the video is playing
     */
    fun isPlaying() = videoPlaying && !waitForAudioBuffer

    /**
     * Events for [VideoState]
     */
    @ImglyEvents
    object Event {
        /**
         * This event fire if the internal video player broken.
         * So broken it is unable to use this video for playback.
         */
        const val VIDEO_BROKEN = "VideoState.VIDEO_BROKEN"

        /**
         * This event fires broken if the video for playback failed in decoding.
         * So broken it is unable to use this source video.
         */
        const val SOURCE_VIDEO_BROKEN = "VideoState.SOURCE_VIDEO_BROKEN"

        /**
         * This event fires if the video is ready to play.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.notifyVideoIsReadyToPlay
         */
        const val VIDEO_READY = "VideoState.VIDEO_READY"

        /**
         * This event fires if the result frame presentation time has changed.
         */
        const val PRESENTATION_TIME = "VideoState.PRESENTATION_TIME"

        /**
         * This event fires if the request next frame action it performed.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.wantNextFrame
         */
        const val REQUEST_NEXT_FRAME = "VideoState.REQUEST_NEXT_FRAME"

        /**
         * This event fires if the selected video part is changed.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.selectedPart
         */
        const val VIDEO_SELECTED = "VideoState.VIDEO_SELECTED"

        /**
         * This event fires on start playback.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.startVideo
         */
        const val VIDEO_START = "VideoState.VIDEO_START"

        /**
         * This event fires on stop playback.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.stopVideo
         */
        const val VIDEO_STOP = "VideoState.VIDEO_STOP"

        /**
         * This event fires if the seek mode was started.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.startSeek
         */
        const val SEEK_START = "VideoState.SEEK_START"

        /**
         * This event fires if the seek mode was ended.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.stopSeek
         */
        const val SEEK_STOP = "VideoState.SEEK_STOP"

        /**
         * This event fires if the seek time is set for the next frame.
         *
         * @see ly.img.android.pesdk.backend.model.state.VideoState.seekTimeInNano
         */
        const val REQUEST_SEEK = "VideoState.REQUEST_SEEK"
    }
}
