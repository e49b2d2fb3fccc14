package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import java.util.concurrent.TimeUnit

import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

/**
 * Settings for trimming a video.
 */
open class TrimSettings @JvmOverloads constructor(
  parcel: Parcel? = null
) : ImglySettings(parcel) {

  @ImglyEvents
  object Event {
    const val START_TIME = "TrimSettings.START_TIME"
    const val END_TIME = "TrimSettings.END_TIME"
    const val MIN_TIME = "TrimSettings.MIN_TIME"
    const val MAX_TIME = "TrimSettings.MAX_TIME"
    const val MUTE_STATE = "TrimSettings.MUTE_STATE"
    const val STATE_REVERTED = "TrimSettings.STATE_REVERTED"
  }

  /**
   * Mode of forcing the trimming.
   */
  var forceTrimMode by ValueImp(ForceTrim.SILENT, ForceTrim::class.java, RevertStrategy.NONE, true, arrayOf(),
      Feature.TRIM, null, null, null, null)

  enum class ForceTrim {
    ALWAYS,
    SILENT,
    IF_NEEDED
  }

  /**
   * Whether the audio is muted.
   */
  var isMuted by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true,
      arrayOf(Event.MUTE_STATE), null, null, null, null, null)

  @JvmSynthetic fun setMuted(muted: Boolean): TrimSettings = apply { isMuted = muted }

  /**
   * If set, start and end time are taken without clamping them to the minimum and maximum length.
   */
  var allowEndFrameShiftingValue by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true,
      arrayOf(Event.MUTE_STATE), null, null, null, null, null)

  /**
   * This is the current value of the start time in nanoseconds.
   *
   * @see startTimeInNanoseconds
   */
  var startTimeValue by ValueImp(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
      arrayOf(Event.START_TIME), Feature.TRIM, null, null, null, null)

  /**
   * The current value of the end time in nanoseconds.
   *
   * @see endTimeInNanoseconds
   */
  var endTimeValue by ValueImp(UNSPECIFIED_LENGTH, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
      arrayOf(Event.END_TIME), Feature.TRIM, null, null, null, null)

  /**
   * The minimum duration of the trimmed video in nanoseconds (0.5 s by default).
   */
  var minimalVideoLengthValue by ValueImp(500000000L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, false,
      arrayOf(Event.MIN_TIME), Feature.TRIM, null, null, null, null)

  /**
   * The maximum duration of the trimmed video in nanoseconds.
   */
  var maximumVideoLengthInNanosecondsValue by ValueImp(UNSPECIFIED_LENGTH, Long::class.javaObjectType,
      RevertStrategy.PRIMITIVE, false, arrayOf(Event.MAX_TIME), Feature.TRIM, null, null, null, null)

  /**
   * The current time where to end the trim in nanoseconds.
   * The end time affected by the value of [startTimeInNanoseconds].
   * @see minimalVideoLengthInNanoseconds
   * @see maximumVideoLengthInNanoseconds
   * @return the end time in nanoseconds
   */
  var endTimeInNanoseconds: Long
    get() {
      // A reported duration of 0 or 1 ns counts as unknown here, so Long.MAX_VALUE leaves both
      // clamp bounds uncapped.
      val duration = videoDurationInNanoseconds.let { if (it > 1L) it else Long.MAX_VALUE }
      val startTime = startTimeValue
      var endTime = endTimeValue

      // Handel unspecified time
      if (endTime <= 0) {
        endTime = videoDurationInNanoseconds
        if (maximumVideoLengthInNanosecondsValue != UNSPECIFIED_LENGTH) {
          // This getter writes back through the setter when a maximum length is set, so the stored
          // end becomes a concrete, clamped value.
          endTimeInNanoseconds = endTime
        }
      }

      // Lower bound is start + minimum length, upper bound is start + maximum length, both capped
      // at the duration. For example, start 1 s, min 0.5 s, max 3 s and a 2 s video give a range
      // of 1.5 s to 2 s, so an end of 5 s reads as 2 s.
      return clamp(
          endTime,
          (startTime + minimalVideoLengthInNanoseconds).butMax(duration), // endTime > startTime + minVideoLength }
          (startTime + maximumVideoLengthInNanoseconds).butMax(duration) // endTime <= startTime + maxVideoLength
      )
    }
    set(value) {
      // Non-positive values are stored unclamped and mean unspecified. The assignment is skipped
      // when the value is unchanged.
      if (value <= 0) {
        if (endTimeValue != value) {
          endTimeValue = value
        }
      } else if (allowEndFrameShiftingValue) {
        // The start must be clamped before the new end is stored, because startTimeInNanoseconds
        // reads the end that is still in effect.
        startTimeValue = startTimeInNanoseconds
        endTimeValue = value
      } else {
        // Clamp the end time into the allowed range
        val startTime = startTimeValue
        // Only a negative duration counts as unknown here, which leaves the upper bound uncapped.
        val duration = videoDurationInNanoseconds.let { if (it >= 0) it else Long.MAX_VALUE }
        endTimeValue = clamp(
            value,
            (startTime + minimalVideoLengthInNanoseconds).butMax(duration), // endTime > startTime + minVideoLength }
            (startTime + maximumVideoLengthInNanoseconds).butMax(duration) // endTime <= startTime + maxVideoLength
        )
      }
    }

  /**
   * The maximum duration of the trimmed video.
   * Set to [UNSPECIFIED_LENGTH] or negative number to disable.
   */
  var maximumVideoLengthInNanoseconds: Long
    get() {
      return maximumVideoLengthInNanosecondsValue.let {
        when {
          // A positive maximum is kept between the minimum length and the video duration. Zero or
          // UNSPECIFIED_LENGTH falls back to the whole video duration.
          it > 0 -> clamp(it, minimalVideoLengthValue, videoDurationInNanoseconds)
          else -> videoDurationInNanoseconds
        }
      }
    }
    set(value) {
      // Non-negative values are raised to at least 0.5 s (500000000 ns), so 0 becomes 0.5 s. Any
      // negative value is stored as UNSPECIFIED_LENGTH.
      maximumVideoLengthInNanosecondsValue = if (value >= 0)
        value.butMin(500000000L) else UNSPECIFIED_LENGTH
    }

  /**
   * The minimum duration of the trimmed video.
   */
  var minimalVideoLengthInNanoseconds: Long
    get() = minimalVideoLengthValue
    set(value) {
      // The minimum length is never stored below 0.5 s.
      minimalVideoLengthValue = value.butMin(500000000L)
    }

  /**
   * The current time where to start the trim in nanoseconds.
   * The start time affected by the value of [endTimeInNanoseconds].
   * @see minimalVideoLengthInNanoseconds
   * @see maximumVideoLengthInNanoseconds
   * @return the start time in nanoseconds
   */
  var startTimeInNanoseconds: Long

    /**
     * Returns the value of [startTimeValue] clamped between the end time minus [maximumVideoLengthInNanoseconds] and the end time minus [minimalVideoLengthInNanoseconds]
     */
    get() {
      // The end getter reads startTimeValue, not this property, so reading it here does not
      // recurse. For example, end 4 s, max 3 s and min 0.5 s keep the start between 1 s and 3.5 s.
      val endTime = endTimeInNanoseconds
      return clamp(
          startTimeValue,
          (endTime - maximumVideoLengthInNanoseconds).butMin(0L),
          (endTime - minimalVideoLengthInNanoseconds).butMin(0L)
      )
    }

    /**
     * Sets the value of the start time in nanoseconds clamped between the end time minus [maximumVideoLengthInNanoseconds] and the end time minus [minimalVideoLengthInNanoseconds], unless end frame shifting is allowed
     */
    set(value) {
      // With end frame shifting allowed, the start is stored as given, without bounds.
      startTimeValue = if (allowEndFrameShiftingValue) value else {
        val endTime = endTimeInNanoseconds
        clamp(
            value,
            (endTime - maximumVideoLengthInNanoseconds).butMin(0L),
            (endTime - minimalVideoLengthInNanoseconds).butMin(0L))
      }
    }

  /**
   * Returns the end time in nanoseconds or the absolut End time
   * If the end time is unspecified returns the duration of the Video
   * @see endTimeInNanoseconds
   * @see videoDurationInNanoseconds
   * @return the end time in nanoseconds
   */
  val absoluteEndTimeInNanoseconds: Long
    get() = endTimeInNanoseconds.let { if (it > 0) it else videoDurationInNanoseconds }

  /**
   * Returns the duration from start to end in nanoseconds
   * @see endTimeInNanoseconds
   * @see startTimeInNanoseconds
   * @return the duration in nanoseconds
   */
  val trimDurationInNanoseconds: Long
    get() = absoluteEndTimeInNanoseconds - startTimeInNanoseconds

  /**
   * Returns the duration of the video in nanoseconds
   * @see VideoState.durationInNano
   * @return the duration in nanoseconds
   */
  val videoDurationInNanoseconds: Long
    get() = getStateModel(VideoState::class).durationInNano

  override fun clone(): Any {
    return super.clone()
  }

  /**
   * A null feature is always allowed. Otherwise the result depends on hasFeature.
   */
  final override fun isAllowedWithLicensed(feature: Feature?): Boolean {
    return feature?.let { hasFeature(it) } ?: true
  }

  override fun reset() {
    super.reset()
    // The trim range is only reset when the trim feature is licensed.
    if (isAllowedWithLicensed(Feature.TRIM)) {
      startTimeValue = 0L
      endTimeValue = UNSPECIFIED_LENGTH
    }
  }

  companion object {
    /**
     * Stored as the end or maximum length. The end getter treats every value of 0 or below as
     * unspecified.
     */
    const val UNSPECIFIED_LENGTH = -1L

    @JvmField
    val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
      override fun createFromParcel(source: Parcel) = TrimSettings(source)
      override fun newArray(size: Int) = arrayOfNulls<TrimSettings>(size)
    }
  }


  /**
   * The end of the trimmed part of the video.
   * @param value The new end time
   * @param unit The time unit of the value.
   */
  fun setEndTime(value: Long, unit: TimeUnit) {
    endTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
  }

  /** Constrains the maximum duration of the trimmed video.
   * @param value The maximum length of the video
   * @param unit The time unit of the value
   */
  fun setMaximumVideoLength(value: Long, unit: TimeUnit) {
    maximumVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
  }

  /** Constrains the minimum duration of the trimmed video.
   * @param value The minimum video length
   * @param unit The time unit
   */
  fun setMinimumVideoLength(value: Long, unit: TimeUnit) {
    minimalVideoLengthInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
  }

  /**
   * Sets the start time and the duration. Read the start time for information about constraints.
   *
   * @see startTimeInNanoseconds for the later calculation of actual duration and start time
   * @param starTime start of the trimmed part of the video
   * @param duration duration of the trimmed video
   * @param unit The time unit of the values.
   */
  fun setStartAndDuration(starTime: Long, duration: Long, unit: TimeUnit) {
    // The start is capped so that start + duration fits in the video, and it is stored without the
    // start clamp. For example, a 10 s video, start 9 s and duration 3 s give start 7 s and end 10
    // s.
    startTimeValue = starTime.convert(unit, TimeUnit.NANOSECONDS)
        .butMax(videoDurationInNanoseconds - duration.convert(unit, TimeUnit.NANOSECONDS))
    // The end is derived from the start that was just stored, and it goes through the end setter's
    // clamp.
    endTimeInNanoseconds = startTimeValue + duration.convert(unit, TimeUnit.NANOSECONDS)
  }


  /**
   * The beginning of the trimmed part of the video.
   * @param value The new start time
   * @param unit The time unit of the value.
   */
  fun setStartTime(value: Long, unit: TimeUnit) {
    startTimeInNanoseconds = value.convert(unit, TimeUnit.NANOSECONDS)
  }

  /**
   * The start is set first, so it is clamped against the previous end. The new end is then clamped
   * against that start.
   */
  fun setTime(starTime: Long, endTime: Long, unit: TimeUnit) {
    startTimeInNanoseconds = starTime.convert(unit, TimeUnit.NANOSECONDS)
    endTimeInNanoseconds = endTime.convert(unit, TimeUnit.NANOSECONDS)
  }
}
