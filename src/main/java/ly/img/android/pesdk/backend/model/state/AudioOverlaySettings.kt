/*
 * Keeps the audio track overlaid on the edit, its start offset in nanoseconds and its level. Each
 * value is held in a ValueImp registered with its own event name, which ties changes to the
 * matching Event constant. Public get and set functions front private delegated properties, and
 * reset returns all three values to their defaults when the license check passes. The track's
 * duration is not stored but read on demand from its audio source.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.WorkerThread
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

/**
 * @constant AUDIO_OVERLAY_SELECTED
 *     Fired, when a AudioSource is selected.
 *     Or de-selected.
 */
open class AudioOverlaySettings @JvmOverloads constructor(
    parcel: Parcel? = null
) : ImglySettings(parcel) {

    fun getAudioOverlay(): AudioTrackAsset? = audioOverlay
    fun setAudioOverlay(value: AudioTrackAsset?) {
        audioOverlay = value
    }

    private val audioOverlayValue = ValueImp<AudioTrackAsset?>(
        initialValue = null,
        events = arrayOf(
            Event.AUDIO_OVERLAY_SOURCE
        )
    )
    /**
     * Gives the generated private accessors distinct JVM names so they do not clash with the
     * explicit getAudioOverlay and setAudioOverlay above.
     */
    @get:JvmName("audioOverlayValue") @set:JvmName("audioOverlayValue")
    private var audioOverlay by audioOverlayValue

    fun getStartInNanoseconds(): Long = startInNanoseconds
    fun setStartInNanoseconds(value: Long) {
        startInNanoseconds = value
    }

    private val startInNanosecondsValue = ValueImp(
        0L, events = arrayOf(
            Event.START_TIME
        )
    )
    /**
     * Same renaming as for audioOverlay, avoiding a clash with getStartInNanoseconds and
     * setStartInNanoseconds.
     */
    @get:JvmName("startInNanosecondsValue") @set:JvmName("startInNanosecondsValue")
    private var startInNanoseconds: Long by startInNanosecondsValue

    private val audioLevelValueImp = ValueImp(
        0F, events = arrayOf(
            Event.AUDIO_LEVEL
        )
    )
    private var audioLevelValue by audioLevelValueImp

    fun getAudioLevel() = audioLevelValue
    fun setAudioLevel(value: Float) {
        // Keeps the level within -1 to 1, so 1.5 is stored as 1 and -3 as -1.
        audioLevelValue = value.clamp(-1F, 1F)
    }

    val durationInNanoseconds: Long
        /**
         * Queries the audio source's format info, which is marked for a worker thread; with no
         * overlay, no source or no info, the duration is 0.
         */
        @WorkerThread
        get() = audioOverlay?.audioSource?.fetchFormatInfo()?.durationInNanoseconds ?: 0L

    // --- LIFETIME  -------------------------------------------------------------------------------------------------

    override fun reset() {
        // The parent reset runs first; the fields below are only cleared when
        // isAllowedWithLicensed returns true.
        super.reset()
        if (isAllowedWithLicensed()) {
            startInNanoseconds = 0L
            audioOverlay = null
            setAudioLevel(0F)
        }
    }

    // --- CONSTANTS  ------------------------------------------------------------------------------------------------

    @ImglyEvents
    object Event {
        const val START_TIME = "AudioOverlaySettings.START_TIME"
        const val AUDIO_OVERLAY_SOURCE = "AudioOverlaySettings.AUDIO_OVERLAY_SELECTED"
        const val AUDIO_LEVEL = "AudioOverlaySettings.AUDIO_LEVEL"

        @ImglyEvents
        const val STATE_REVERTED = "AudioOverlaySettings.STATE_REVERTED"
    }

    @Suppress("UNUSED_PARAMETER")
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioOverlaySettings> = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(parcel: Parcel) = AudioOverlaySettings(parcel)
            override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
        }
    }

    override fun clone(): Any {
        return super.clone()
    }

}
