/*
 * Binds a trim slider to the selected sprite layer, so it reads and writes that layer's start and
 * end times rather than the video's trim range. Each value is kept inside the trim window held by
 * TrimSettings. The base slider calls the getter and setter lambdas set in init, and the
 * current-time pair moves playback through VideoState. When no sprite layer is selected, the
 * getters fall back to the trim bounds and the setters change nothing.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.clamp

open class TrimSpriteSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TrimSlider(context, attrs, defStyleAttr) {

    private val layerSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
    private val trimSettings: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }

    /**
     * Read again on every access, so it follows selection changes; it is null when the selected
     * layer is not a sprite.
     */
    private val spriteTrimSettings: SpriteLayerSettings?
        get() = layerSettings.selected as? SpriteLayerSettings

    init {
        // The setters below clamp their own values against the trim window.
        isCheckLimits = false

        themeReader.setDefaultValue(
                R.styleable.TrimSlider_autoZoomEnabled to false,
                R.styleable.TrimSlider_pauseWhenSeeking to true,
                R.styleable.TrimSlider_drawInsideSelectedArea to true,
                R.styleable.TrimSlider_drawOutsideSelectedArea to false
        )

        // The visible range is fixed to the trim window as it stands when the slider is built.
        minVisibleTimeInNano = trimSettings.startTimeInNanoseconds
        maxVisibleTimeInNano = trimSettings.endTimeInNanoseconds

        getStartTimeInNanoseconds = get@{
            val spriteSettings = spriteTrimSettings
            val startTime = spriteSettings?.startTimeInNano ?: 0L
            return@get startTime butMin trimSettings.startTimeInNanoseconds
        }

        // The start moves back one frame plus one nanosecond, so a 33 ms frame and a 100 ms value
        // give about 67 ms. The upper limit combines the trim end with the current end minus one
        // second.
        setStartTimeInNanoseconds = { value ->
            spriteTrimSettings?.startTimeInNano = clamp(
                    value - singleFrameDuration + 1,
                    trimSettings.startTimeInNanoseconds,
                    trimSettings.endTimeInNanoseconds butMax (endTimeInNanoseconds - 1000000000L butMin 0L)
            )
        }

        getCurrentTimeInNanoseconds = { videoState.previewPlayTimeInNano }
        // The clamped local time is returned to the slider, while the seek uses the selected
        // video's global presentation time if one is available.
        setCurrentTimeInNanoseconds = { value ->
            val clamp = clamp(value, trimSettings.startTimeInNanoseconds, trimSettings.endTimeInNanoseconds)
            videoState.seekTimeInNano = selectedVideo?.getGlobalPresentationTimeInNano(clamp)
                    ?: clamp

            clamp
        }

        getEndTimeInNanoseconds = get@{
            val spriteSettings = spriteTrimSettings
            // A negative end time means the sprite has no own end, so the trim end is used.
            val endTime = spriteSettings?.endTimeInNano ?: -1L
            if (endTime < 0) return@get trimSettings.endTimeInNanoseconds

            return@get endTime butMax trimSettings.endTimeInNanoseconds
        }

        setStartAndDuration = { start, duration ->
            spriteTrimSettings?.let { sprite ->
                val clippedStart = clamp(
                        start,
                        trimSettings.startTimeInNanoseconds,
                        trimSettings.endTimeInNanoseconds - duration
                )
                // The duration is kept intact: with a 0–10 s trim window, a start of 8 s and a
                // duration of 3 s, the start becomes 7 s and the end 10 s.
                sprite.startTimeInNano = clippedStart
                sprite.endTimeInNano = clippedStart + duration
            }
            Unit
        }

        setEndTimeInNanoseconds = { endTime ->
            spriteTrimSettings?.let {
                // The lower bound includes the sprite's current start.
                it.endTimeInNano = clamp(
                        endTime,
                        trimSettings.startTimeInNanoseconds butMin startTimeInNanoseconds,
                        trimSettings.endTimeInNanoseconds
                )
            }
            Unit
        }

        onSeekDone = { thumb ->
            val spriteSettings = spriteTrimSettings
            if (thumb == TrimSlider.DraggedThump.END && spriteSettings != null) {
                // Seeks one nanosecond before the sprite's end, so playback lands just inside its
                // range.
                videoState.seekTimeInNano = spriteSettings.endTimeInNano - 1
            }
        }
    }

    /**
     * Times are shown relative to the trim start, so with a 2 s trim start, 5 s is shown as 3 s.
     */
    override fun convertTimeToText(timeInNanoseconds: Long): String {
        return super.convertTimeToText(timeInNanoseconds - trimSettings.startTimeInNanoseconds)
    }

}
